/*
 * Manages report objects that live in groups. It checks that the target group exists, runs the
 * subclass's save hooks with or without a transaction, records references between report objects,
 * and picks free names when importing or copying. Each public save method first resolves the
 * group. It then calls the abstract info hook, followed by either the content hook or the
 * content-delete hook, depending on whether content bytes were given. The four data-access objects
 * are built lazily from the shared executor and cached in fields, so one instance reuses them
 * across calls. A reference stores either a target ID or a JSON-encoded path made of namespace,
 * group full path and name.
 */
package kd.bos.mservice.extreport.manage.domain;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DefDbsourceModel;
import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.common.namespace.NameSpace;
import com.dornemex.bos.qing.common.ref.model.PathModel;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.imexport.util.ImExportUtil;
import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.dao.IExtRptRefDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportGroupDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtRptRefDaoImpl;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.exception.ExtReportNameDuplicateException;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.manage.model.ExtReportRefPO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

/**
 * <h1>报表服务组件-对象领域操作类</h1>
 * <p>抽象类</p>
 */
public abstract class AbstractManageDomain {
	/**
	 * Context, transaction handle and executor are shared with subclasses; the executor is the one
	 * every lazily built data-access object is created with.
	 */
	protected QingContext qingContext;
	protected ITransactionManagement tx;
	protected IDBExcuter dbExcuter;
	/**
	 * Each data-access field below stays null until its getter first runs, and that object is then
	 * reused for the life of this instance.
	 */
	private IExtReportGroupDao extreportGroupDao;
	private IExtRptRefDao extRptRefDao;
	private IExtReportDao extreportDao;
	private IDataSetDao dataSetDao;

	/**
	 * Only stores the three collaborators; no data-access object is created here.
	 */
	public AbstractManageDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
		this.tx = tx;
	}

	/**
	 * Builds the group data-access object on first call and returns the cached one afterwards.
	 */
	protected IExtReportGroupDao getExtReportGroupDao() {
		if (extreportGroupDao == null) {
			extreportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
		}
		return extreportGroupDao;
	}

	protected IExtRptRefDao getExtRptRefDao() {
		if (extRptRefDao == null) {
			extRptRefDao = new ExtRptRefDaoImpl(dbExcuter);
		}
		return extRptRefDao;
	}

	private IExtReportDao getExtReportDao() {
		if (extreportDao == null) {
			extreportDao = new ExtReportDaoImpl(dbExcuter);
		}
		return extreportDao;
	}

	private IDataSetDao getDataSetDao() {
		if (dataSetDao == null) {
			dataSetDao = new DataSetDaoImpl(dbExcuter);
		}
		return dataSetDao;
	}

	/**
	 * 保存主题基础信息
	 *
	 * 同一分组下主题名称不允许有同名
	 *
	 * @param dataSetVO
	 * @param userID
	 * @return
	 * @throws AbstractQingException
	 * @throws SQLException
	 */
	public ExtReportVO saveOrUpdateInfo(ExtReportVO dataSetVO, String userID)
			throws AbstractQingException, SQLException {
		// The group is resolved before the transaction begins, so a missing group throws without a
		// transaction ever being opened or ended.
		String groupID = dataSetVO.getExtReportGroupID();
		ExtReportGroupVO extReportGroupVO = loadExtreportGroupAndCheckExist(groupID, userID);
		try {
			// Begun only after the group check, and always paired with end() in the finally block,
			// on both success and failure.
			tx.beginRequired();

			// The subclass hook does the actual write; any exception it throws of the caught types
			// marks the transaction for rollback before leaving.
			saveOrUpdateInfoWithoutTx(extReportGroupVO, dataSetVO, userID);
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (ExtReportNameDuplicateException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			// SQL errors leave as the module's management exception, with the SQL error kept as
			// its cause.
			throw new ExtReportManagementException(e);
		} finally {
			tx.end();
		}

		// Returns the same object that was passed in, so any fields the hook set on it during the
		// save reach the caller.
		return dataSetVO;
	}


	/**
	 * 保存主题定义信息及文本文件
	 *
	 * @param extReportVO
	 * @param content
	 * @param userID
	 * @return
	 * @throws ExtReportManagementException
	 * @throws AbstractQingIntegratedException
	 */
	public ExtReportVO saveOrUpdate(ExtReportVO extReportVO, byte[] content, String userID)
			throws ExtReportManagementException, AbstractQingIntegratedException {
		String groupID = extReportVO.getExtReportGroupID();
		ExtReportGroupVO extReportGroupVO = loadExtreportGroupAndCheckExist(groupID, userID);
		try {
			tx.beginRequired();

			saveOrUpdateInfoWithoutTx(extReportGroupVO, extReportVO, userID);
			// Only a null array counts as no content and deletes the stored content; an empty
			// array is not null and takes the save path.
			if (content != null) {
				saveContentWithoutTX(extReportVO, content, userID, userID);
			} else {
				deleteContentWithoutTx(extReportVO, userID);
			}
		} catch (ExtReportManagementException e) {
			tx.markRollback();
			throw e;
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} catch (Exception e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} finally {
			tx.end();
		}
		return extReportVO;
	}

	/**
	 * 老方法，文本文件按旧方式保存
	 * @param extReportVO
	 * @param content
	 * @param userID
	 * @return
	 * @throws ExtReportManagementException
	 * @throws AbstractQingIntegratedException
	 */
	public ExtReportVO saveOrUpdateOld(ExtReportVO extReportVO, byte[] content, String userID)
			throws ExtReportManagementException, AbstractQingIntegratedException {
		String groupID = extReportVO.getExtReportGroupID();
		ExtReportGroupVO extReportGroupVO = loadExtreportGroupAndCheckExist(groupID, userID);
		try {
			tx.beginRequired();

			saveOrUpdateInfoWithoutTx(extReportGroupVO, extReportVO, userID);
			if (content != null) {
				// Differs from saveOrUpdate only here: content goes through the old hook, whose
				// default in this class only writes a debug log line and stores nothing.
				saveContentWithoutTXOld(extReportVO, content, userID, userID);
			} else {
				deleteContentWithoutTx(extReportVO, userID);
			}
		} catch (ExtReportManagementException e) {
			tx.markRollback();
			throw e;
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} catch (Exception e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} finally {
			tx.end();
		}
		return extReportVO;
	}

	/**
	 * 保存主题定义信息及文本文件
	 * @param extReportVO
	 * @param content
	 * @param userID
	 * @return
	 * @throws ExtReportManagementException
	 * @throws AbstractQingIntegratedException
	 */
	public ExtReportVO saveOrUpdateWithoutTx(ExtReportVO extReportVO, byte[] content, String userID)
			throws ExtReportManagementException, AbstractQingIntegratedException {
		// Runs with no transaction of its own, so the caller must own one; errors are rethrown or
		// wrapped but never mark rollback here.
		String groupID = extReportVO.getExtReportGroupID();
		ExtReportGroupVO extReportGroupVO = loadExtreportGroupAndCheckExist(groupID, userID);
		try{
			saveOrUpdateInfoWithoutTx(extReportGroupVO, extReportVO, userID);
			if (content != null) {
				saveContentWithoutTX(extReportVO, content, userID, userID);
			} else {
				deleteContentWithoutTx(extReportVO, userID);
			}
			return extReportVO;
		} catch (ExtReportManagementException e) {
			throw e;
		} catch (AbstractQingIntegratedException e) {
			throw e;
		} catch (SQLException e) {
			throw new ExtReportManagementException(e);
		} catch (Exception e) {
			throw new ExtReportManagementException(e);
		}
	}

	/**
	 * Hook that writes the report's basic info under the given group; callers rely on it to signal
	 * a name clash via the duplicate-name exception.
	 */
	protected abstract void saveOrUpdateInfoWithoutTx(ExtReportGroupVO groupVO, ExtReportVO extReportVO, String userID)
			throws ExtReportNameDuplicateException, AbstractQingIntegratedException, SQLException;

	/**
	 * The public save methods pass the same user as owner and target; only the import path can
	 * pass two different users.
	 */
	protected abstract void saveContentWithoutTX(ExtReportVO extReportVO, byte[] content, String ownerUserID,
			String toUserID) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException;

	/**
	 * Default does nothing beyond a debug log, so a subclass that keeps the old content format
	 * must override it.
	 */
	protected void saveContentWithoutTXOld(ExtReportVO extreportVO, byte[] content, String ownerUserID, String toUserID) throws AbstractQingIntegratedException,
			SQLException, ExtReportManagementException {
		LogUtil.debug("空实现");
	};

	protected abstract void deleteInfoWithoutTx(ExtReportGroupVO groupVO, ExtReportVO extReportVO, String userID)
			throws AbstractQingIntegratedException, SQLException;


	protected abstract void deleteContentWithoutTx(ExtReportVO extReportVO, String userID)
			throws AbstractQingIntegratedException, SQLException;

	/**
	 * Writes a reference that points at a target by a caller-supplied path string; the target ID
	 * is set to an empty string rather than left unset.
	 */
	protected String saveExtRptRef(String refFromID, String refFromUID, ExtRptTypeEnum refFromType, ExtRptTypeEnum refToType, String refToFullPath, String userID)
			throws AbstractQingIntegratedException, SQLException {
		ExtReportRefPO reportRefPO = new ExtReportRefPO();
		reportRefPO.setRefFromID(refFromID);
		reportRefPO.setRefFromID(refFromID);
		reportRefPO.setRefFromUID(refFromUID);
		reportRefPO.setRefFromType(refFromType.getType());
		reportRefPO.setRefToFullPath(refToFullPath);
		reportRefPO.setUserID(userID);
		reportRefPO.setRefToID("");
		reportRefPO.setRefToType(refToType.getType());
		// Returns whatever string the data-access object returns for the saved reference.
		return getExtRptRefDao().saveExtRptRef(reportRefPO);
	}

	/**
	 * 保存引用信息
	 *
	 * @param refFromID 引用者主键ID
	 * @param refFromUID 引用者业务唯一标识
	 * @param refFromType 引用者类型
	 * @param refToID 被引用者主键ID
	 * @param refToType 被引用者类型
	 * @param userID 操作者ID
	 * @throws AbstractQingIntegratedException
	 * @throws SQLException
	 */
	protected String saveExtRptRef(String refFromID, String refFromUID, ExtRptTypeEnum refFromType, String refToID,
									  ExtRptTypeEnum refToType, String userID) throws AbstractQingIntegratedException, SQLException {
		// Delegates to the static variant with this instance's cached reference data-access
		// object.
		return saveExtRptRef(getExtRptRefDao(), refFromID, refFromUID, refFromType, refToID, refToType, userID);
	}

	/**
	 * Static so that code holding its own data-access object can write an ID-based reference; no
	 * target path is set on the record.
	 */
	public static String saveExtRptRef(IExtRptRefDao extRptRefDao, String refFromID, String refFromUID,
			ExtRptTypeEnum refFromType, String refToID, ExtRptTypeEnum refToType, String userID)
			throws AbstractQingIntegratedException, SQLException {
		ExtReportRefPO extReportRefPO = new ExtReportRefPO();
		extReportRefPO.setRefFromID(refFromID);
		extReportRefPO.setRefFromUID(refFromUID);
		extReportRefPO.setRefFromType(refFromType.getType());
		extReportRefPO.setRefToID(refToID);
		extReportRefPO.setRefToType(refToType.getType());
		extReportRefPO.setUserID(userID);
		return extRptRefDao.saveExtRptRef(extReportRefPO);
	}

	/**
	 * 保存引用信息
	 *
	 * @param refFromID 引用者主键ID
	 * @param refFromUID 引用者业务唯一标识
	 * @param refFromType 引用者类型
	 * @param groupFullPath 被引用者分组路径
	 * @param extReportName 被引用者对象名称
	 * @param refToType 被引用者类型
	 * @param userID 操作者ID
	 * @throws AbstractQingIntegratedException
	 * @throws SQLException
	 */
	protected void saveExtRptRef(String refFromID, String refFromUID, ExtRptTypeEnum refFromType,
			String groupFullPath, String extReportName, ExtRptTypeEnum refToType, String userID)
			throws AbstractQingIntegratedException, SQLException {
		// Delegates to the static path-based variant with this instance's cached data-access
		// object; the returned value is dropped.
		saveExtRptRef(getExtRptRefDao(), refFromID, refFromUID, refFromType, groupFullPath, extReportName, refToType,
				userID);

	}

	/**
	 * 保存引用信息
	 *
	 * @param extRptRefDao
	 * @param refFromID
	 * @param refFromUID
	 * @param refFromType
	 * @param groupFullPath
	 * @param extReportName
	 * @param refToType
	 * @param userID
	 * @throws AbstractQingIntegratedException
	 * @throws SQLException
	 */
	public static void saveExtRptRef(IExtRptRefDao extRptRefDao, String refFromID, String refFromUID,
			ExtRptTypeEnum refFromType, String groupFullPath, String extReportName, ExtRptTypeEnum refToType,
			String userID) throws AbstractQingIntegratedException, SQLException {
		// The target path is built in the user namespace from the group full path and the report
		// name, then JSON-encoded; the target ID stays unset.
		PathModel pathModel = new PathModel();
		pathModel.setNameSpace(NameSpace.user.toPersistance());
		pathModel.setName(extReportName);
		pathModel.setGroupName(groupFullPath);

		String refFullPath = JsonUtil.encodeToString(pathModel);
		ExtReportRefPO extReportRefPO = new ExtReportRefPO();
		extReportRefPO.setRefFromID(refFromID);
		extReportRefPO.setRefFromUID(refFromUID);
		extReportRefPO.setRefFromType(refFromType.getType());
		extReportRefPO.setRefToFullPath(refFullPath);
		extReportRefPO.setUserID(userID);
		extReportRefPO.setRefToType(refToType.getType());
		extRptRefDao.saveExtRptRef(extReportRefPO);
	}

	/**
	 * Removes the references recorded from the given source ID for the given user, through the
	 * cached data-access object.
	 */
	protected void deleteExtRptRef(String refFromID, String userID)
			throws AbstractQingIntegratedException, SQLException {
		IExtRptRefDao extRptRefDao = getExtRptRefDao();
		extRptRefDao.deleteExtRptRef(refFromID, userID);
	}

	/**
	 * 根据被引用ID更新引用的FullPath
	 * @param extReportVO
	 * @param extReportGroupVO
	 * @param userID
	 * @param extRptTypeEnum ref type
	 * @throws AbstractQingIntegratedException
	 * @throws SQLException
	 */
	public void updateRefToInfoFullPathToID(ExtReportVO extReportVO, ExtReportGroupVO extReportGroupVO, String userID,
			ExtRptTypeEnum extRptTypeEnum) throws AbstractQingIntegratedException, SQLException {
		// Builds the same record as updateRefToInfoIDToFullPath (JSON path, report ID, user,
		// type); only the data-access call differs.
		PathModel pathModel = new PathModel();
		pathModel.setNameSpace(NameSpace.user.toPersistance());
		pathModel.setName(extReportVO.getExtReportName());
		pathModel.setGroupName(extReportGroupVO.getExtreportGroupFullPath());

		// The path needs the group's full path, so extReportGroupVO must carry it, as
		// loadExtreportGroupAndCheckExist sets it.
		String refFullPath = JsonUtil.encodeToString(pathModel);
		ExtReportRefPO extReportRefPO = new ExtReportRefPO();
		extReportRefPO.setRefToFullPath(refFullPath);
		extReportRefPO.setRefToID(extReportVO.getExtReportID());
		extReportRefPO.setUserID(userID);
		extReportRefPO.setRefToType(extRptTypeEnum.getType());
		getExtRptRefDao().updateRefToInfoFullPathToID(extReportRefPO);
	}

	/**
	 * 根据被引用FullPath名称更新ID属性
	 * @param extReportVO
	 * @param extReportGroupVO
	 * @param userID
	 * @param extRptTypeEnum ref type
	 * @throws AbstractQingIntegratedException
	 * @throws SQLException
	 */
	public void updateRefToInfoIDToFullPath(ExtReportVO extReportVO, ExtReportGroupVO extReportGroupVO, String userID,
			ExtRptTypeEnum extRptTypeEnum) throws AbstractQingIntegratedException, SQLException {
		// Same record as the method above; the group full path and the report ID must both be
		// filled for the update to match.
		PathModel pathModel = new PathModel();
		pathModel.setNameSpace(NameSpace.user.toPersistance());
		pathModel.setName(extReportVO.getExtReportName());
		pathModel.setGroupName(extReportGroupVO.getExtreportGroupFullPath());

		String refFullPath = JsonUtil.encodeToString(pathModel);
		ExtReportRefPO extReportRefPO = new ExtReportRefPO();
		extReportRefPO.setRefToFullPath(refFullPath);
		extReportRefPO.setRefToID(extReportVO.getExtReportID());
		extReportRefPO.setUserID(userID);
		extReportRefPO.setRefToType(extRptTypeEnum.getType());
		getExtRptRefDao().updateRefToInfoIDToFullPath(extReportRefPO);
	}

	/**
	 * Import entry point that runs the info hook directly, with no transaction and no group check;
	 * final so subclasses cannot change the import flow.
	 */
	public final void saveImportInfoWithoutTx(ExtReportGroupVO extReportGroupVO, ExtReportVO extreportVO, String userID)
			throws AbstractQingIntegratedException, SQLException, ExtReportNameDuplicateException {
		saveOrUpdateInfoWithoutTx(extReportGroupVO, extreportVO, userID);
	}

	/**
	 * Same null-content rule as the save methods, but with separate owner and target users; a
	 * delete is done as the owner.
	 */
	public final void saveImportContentWithoutTx(ExtReportVO extreportVO, byte[] content, String ownerUserID,
			String toUserID) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
		if (content != null) {
			saveContentWithoutTX(extreportVO, content, ownerUserID, toUserID);
		} else {
			deleteContentWithoutTx(extreportVO, ownerUserID);
		}
	}

	/**
	 * Overwrite import: when a report with the same name exists in the group, its ID is reused so
	 * the hook writes over it; otherwise the ID is set to null.
	 */
	public final void overwriteInfoImport(ExtReportGroupVO extReportGroupVO, ExtReportVO extreportVO, String userID)
			throws AbstractQingIntegratedException, SQLException {
		String extReportID = null;
		ExtReportVO extreportExistVO = loadInfoByNameAndGroupID(extreportVO.getExtReportName(),
				extReportGroupVO.getExtReportGroupID(), userID);
		if (extreportExistVO != null) {
			extReportID = extreportExistVO.getExtReportID();
		}
		// Any ID the imported object already carried is always replaced, either by the existing
		// report's ID or by null.
		extreportVO.setExtReportID(extReportID);
		try {
			saveOrUpdateInfoWithoutTx(extReportGroupVO, extreportVO, userID);
		} catch (ExtReportNameDuplicateException e) {
			// The method declares no duplicate-name exception, so that case is rethrown unchecked.
			throw new IntegratedRuntimeException(e);
		}
	}

	/**
	 * Rename import: the name is always replaced by a generated one that is free in the group
	 * before saving.
	 */
	public final void renameInfoImport(ExtReportGroupVO groupVO, ExtReportVO extreportVO, String userID)
			throws AbstractQingIntegratedException, SQLException {
		String extReportName = extreportVO.getExtReportName();
		String groupID = groupVO.getExtReportGroupID();
		extReportName = getNewNameFromGroupID(extReportName, groupID, userID);
		extreportVO.setExtReportName(extReportName);
		try {
			saveOrUpdateInfoWithoutTx(groupVO, extreportVO, userID);
		} catch (ExtReportNameDuplicateException e) {
			throw new IntegratedRuntimeException(e);
		}
	}

	/**
	 * Loops until checkNameExist reports the candidate free. With checkOldName false, every pass
	 * renames first, so the incoming name is never kept even when it is free. With checkOldName
	 * true, the incoming name is tested first and returned if free; otherwise it is renamed and
	 * the new candidate is tested. The loop ends only once the rename gives a free name.
	 */
	public String getNewNameFromGroupID(String extReportName, String groupID, String userID, boolean checkOldName)
			throws AbstractQingIntegratedException, SQLException {
		String conflictThemeName = null;
		while (true) {
			// Holds the candidate from before this pass, so each rename builds on the latest
			// candidate rather than the original.
			conflictThemeName = extReportName;
			if (!checkOldName) {
				extReportName = ImExportUtil.rename(conflictThemeName);
			}
			// A null report ID is passed, so the existence check covers every report in the group
			// with that name.
			boolean exist = checkNameExist(null, extReportName, groupID, userID);
			if (exist) {
				if (checkOldName) {
					extReportName = ImExportUtil.rename(conflictThemeName);
				}
			} else {
				break;
			}
		}
		return extReportName;
	}

	private String getNewNameFromGroupID(String extReportName, String groupID, String userID)
			throws AbstractQingIntegratedException, SQLException {
		// Private shorthand that always renames, as used by renameInfoImport.
		return getNewNameFromGroupID(extReportName, groupID, userID, false);
	}

	protected abstract boolean checkNameExist(String extReportID, String extReportName, String groupID, String userID)
			throws AbstractQingIntegratedException, SQLException;

	protected abstract ExtReportVO loadInfoByNameAndGroupID(String extReportName, String groupID, String userID)
			throws AbstractQingIntegratedException, SQLException;

	/**
	 * A missing group raises the management exception with the group ID in its message. SQL errors
	 * are wrapped as the same exception.
	 */
	protected ExtReportGroupVO loadExtreportGroupAndCheckExist(String groupID, String userID)
			throws AbstractQingIntegratedException, ExtReportManagementException {
		try {
			ExtReportGroupVO extReportGroupVO = getExtReportGroupDao().loadExtReportGroupByGroupId(groupID, userID);
			if (extReportGroupVO == null) {
				throw new ExtReportManagementException("Group id not found:" + groupID);
			}
			// The full path comes from a second lookup and is set on the loaded group, which later
			// path-building code reads.
			extReportGroupVO.setExtreportGroupFullPath(getExtReportGroupDao().loadExtReportGroupFullPathById(groupID));
			return extReportGroupVO;
		} catch (SQLException e) {

			throw new ExtReportManagementException(e);
		}
	}

	/**
	 * Returns Name when no report of the given type in the object's group starts with Name.
	 * Otherwise it returns Name_k for the smallest k from 1 that is not taken. Example: Name "Q"
	 * with names Q, Q_1, Q_3 gives Q_1 taken, then Q_2 free, so Q_2. A group holding only "Qx"
	 * still yields Q_1.
	 */
	protected String  checkSamePrefixName(ExtReportVO extReportVO,String  Name,String  ExtReportType) throws AbstractQingIntegratedException, SQLException{
		List<String> groupIdList = new ArrayList<>(16);
		groupIdList.add(extReportVO.getExtReportGroupID());
		// Lists reports for the context's current user, not for a user passed in.
		List<ExtReportVO> extReports = getExtReportDao().listExtReports(groupIdList, qingContext.getUserId());
		List<String> SamePrefixNames = new ArrayList<>(16);;
		if (!CollectionUtils.isEmpty(extReports)) {
			for (ExtReportVO extReport : extReports) {
				String name = extReport.getExtReportName();
				String type;
				// For the report type the report's type field is compared; for any other type the
				// data-set type field is compared. ExtReportType must be non-null, as its equals
				// is called below.
				if(ExtRptTypeEnum.EXT_REPORT.getType().equals(ExtReportType)){
					type = extReport.getExtRptType();
				}else{type = extReport.getDataSetType();}
				if(ExtReportType.equals(type) && name.startsWith(Name)){
					SamePrefixNames.add(name);
				}
			}
			if(SamePrefixNames.size() > 0){
				int iSuffixIdx = 1;
				boolean bFinish = false;
				while(!bFinish){
					boolean bFlag = false;
					// The scan restarts after each hit, so the order of the collected names does
					// not affect the result.
					for(String sameName:SamePrefixNames){
						if(sameName.equals(Name+"_"+iSuffixIdx)){
							iSuffixIdx++;
							bFlag = true;
							break;
						}
					}
					if(!bFlag){
						bFinish = true;
					}
				}
				return (Name+"_"+iSuffixIdx);
			}
		}
		return Name;
	}

	/**
	 * Finds the copy of a referenced report. The original ID from the properties is mapped through
	 * the object's ID map, and the report in the same group with the mapped ID is returned.
	 * Returns null when the group is empty or nothing matches.
	 */
	protected ExtReportVO getNewRefreExtreport(ExtReportVO extReportVO, ReportProperties reportProperties) throws AbstractQingIntegratedException, SQLException{
		String refToId = reportProperties.getId();
		String groupID = extReportVO.getExtReportGroupID();
		List<String> groupList = new ArrayList<String>(16);
		groupList.add(groupID);
		List<ExtReportVO> extReports = getExtReportDao().listExtReports(groupList, qingContext.getUserId());
		ExtReportVO copyVo = null;

		if (!CollectionUtils.isEmpty(extReports)) {
			Map<String,String> map = extReportVO.getIdMapped();
			for(ExtReportVO extreport:extReports){
				String id = extreport.getExtReportID();
				// When the group has reports, the ID map must contain an entry for refToId,
				// because equals is called on the looked-up value.
				if(map.get(refToId).equals(id)){
					copyVo = extreport;
					break;
				}
			}
		}
		return copyVo;
	}

	/**
	 * Takes the ID from the SQL data-set model when present, otherwise from the data-source model,
	 * so at least one of them must be non-null.
	 */
	protected DataSetVO getNewRefreDataSet(ExtReportVO extReportVO, DataSetDefineModel sqlDataSetDefineModel, DefDbsourceModel defDbsourceModel) throws AbstractQingIntegratedException, SQLException{
		String dataId;
		if(sqlDataSetDefineModel != null){
			dataId = sqlDataSetDefineModel.getId();
		}else{
			dataId = defDbsourceModel.getID();
		}
		String groupID = extReportVO.getExtReportGroupID();
		List<String> groupList = new ArrayList<String>(16);
		groupList.add(groupID);
		List<ExtReportVO> extReports = getExtReportDao().listExtReports(groupList, qingContext.getUserId());
		DataSetVO copyVo = null;
		if (!CollectionUtils.isEmpty(extReports)) {
			Map<String,String> map = extReportVO.getIdMapped();
			for(ExtReportVO extreport:extReports){
				String id = extreport.getExtReportID();
				// The mapped ID must exist in the map for dataId, as equals is called on the
				// looked-up value.
				if(map.get(dataId).equals(id)){
					// Builds a data-set view from the matching report's ID, name and group,
					// without loading a data set.
					copyVo = new DataSetVO();
					copyVo.setDataSetID(extreport.getExtReportID());
					copyVo.setDataSetName(extreport.getExtReportName());
					copyVo.setDataSetGroupID(extreport.getExtReportGroupID());
					break;
				}
			}
		}
		return copyVo;
	}

	/**
	 * Same lookup as the variant above, keyed by the bound source's ID; returns null when no
	 * report in the group matches.
	 */
	protected DataSetVO getNewRefreDataSet(ExtReportVO extReportVO, AbstractBindSourceCtrl.DataSetSource dataSetSource) throws AbstractQingIntegratedException, SQLException{
		String dataId = dataSetSource.getId();
		String groupID = extReportVO.getExtReportGroupID();
		List<String> groupList = new ArrayList<String>(16);
		groupList.add(groupID);
		List<ExtReportVO> extReports = getExtReportDao().listExtReports(groupList, qingContext.getUserId());
		DataSetVO copyVo = null;
		if (!CollectionUtils.isEmpty(extReports)) {
			Map<String,String> map = extReportVO.getIdMapped();
			for(ExtReportVO extreport:extReports){
				String id = extreport.getExtReportID();
				if(map.get(dataId).equals(id)){
					copyVo = new DataSetVO();
					copyVo.setDataSetID(extreport.getExtReportID());
					copyVo.setDataSetName(extreport.getExtReportName());
					copyVo.setDataSetGroupID(extreport.getExtReportGroupID());
					break;
				}
			}
		}
		return copyVo;
	}

	/**
	 * Only for objects marked as copies: drops the last entry of the list and lowers the level by
	 * one, keeping the two in step.
	 */
	protected void removeLastElement(ExtReportVO extReportVO){
		if(extReportVO.isCopy()){
			extReportVO.getCicleList().remove(extReportVO.getCicleList().getLast());
			extReportVO.setLevel(extReportVO.getLevel()-1);
		}
	}
}
