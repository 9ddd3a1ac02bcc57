/*
 * Stores, copies, moves and deletes data sets, each made of an info row plus XML content that may
 * reference other data sets. Content saves parse the bytes into a model and walk every data-set
 * reference with a processor callback. The callback resolves or copies the target, saves a
 * reference row, and rewrites the reference's ID, name, group and user tag; the model is then
 * serialised, stored, and its output database registered with the data-source relation. Public
 * entry points check existence first, then run the *WithoutTx helpers inside tx.beginRequired,
 * mark rollback on failure and end the transaction in finally. The two DAOs and the handler are
 * created on first use and reused for the life of the instance.
 */
package kd.bos.mservice.extreport.manage.domain;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CycleException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignCommonQuery;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignInputStream;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DefDbsourceModel;
import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.extreport.manage.model.MoveStrategyType;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;
import com.dornemex.cosmic.ctrl.data.modal.query.IQuery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.DataSetType;
import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.DatSetModelFactory;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.processor.DataSetRefProcessor;
import kd.bos.mservice.extreport.dataset.model.po.processor.DataSetRefProcessorUtil;
import kd.bos.mservice.extreport.imexport.util.ExtReportImExportUtil;
import kd.bos.mservice.extreport.manage.dao.IDataSetContentDao;
import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetDaoImpl;
import kd.bos.mservice.extreport.manage.domain.dbref.DBRefHandler;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.exception.ExtReportNameDuplicateException;
import kd.bos.mservice.extreport.manage.model.DataSetPO;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;
import kd.bos.mservice.extreport.runtime.exception.DataSetNotExistsException;

/**
 * Data-set flavour of the shared manage domain: the overridden *WithoutTx hooks do the table work,
 * while copy may recurse through a data-set domain from ExtReportDomainFactory for each referenced
 * data set it has to duplicate.
 */
public class DataSetManageDomain extends AbstractManageDomain implements IExtReportDomain {

	/**
	 * Created on first call of getDataSetDao; code should use the getter because the field may
	 * still be null.
	 */
	private IDataSetDao dataSetDao;

	/**
	 * Created on first call of getDataSetContentDao; holds the serialised XML content keyed by
	 * data-set ID.
	 */
	private IDataSetContentDao dataSetContentDao;

	/**
	 * Created on first call of getDBRefHandler; it records and removes the link between a data set
	 * and the output database named in its content.
	 */
	private DBRefHandler dbRefHandler;

	public DataSetManageDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		super(qingContext, tx, dbExcuter);
	}

	/**
	 * Builds the DAO over the inherited dbExcuter on first use, so every later call shares the
	 * same instance and executor.
	 */
	private IDataSetDao getDataSetDao() {
		if (dataSetDao == null) {
			dataSetDao = new DataSetDaoImpl(dbExcuter);
		}

		return dataSetDao;
	}

	private IDataSetContentDao getDataSetContentDao() {
		if (dataSetContentDao == null) {
			dataSetContentDao = new DataSetContentDaoImpl(dbExcuter);
		}
		return dataSetContentDao;
	}

	private DBRefHandler getDBRefHandler() {
		if (dbRefHandler == null) {
			dbRefHandler = new DBRefHandler(dbExcuter, tx, qingContext);
		}
		return dbRefHandler;
	}

	/**
	 * A blank ID returns null instead of throwing, so callers must treat both null and
	 * DataSetNotExistsException as "not there". A non-blank ID is looked up for userID first; the
	 * preset user is tried only as a fallback and only with preset-manage permission.
	 */
	private DataSetVO checkDataSetExist(String dataSetID, String userID) throws AbstractQingException, SQLException {
		if (StringUtils.isBlank(dataSetID)) {
			return null;
		}
		DataSetVO dataSetVO = getDataSetDao().loadDataSetByID(dataSetID, userID);
		// 当前用户下不存在且有预置管理权限时，再按预置用户加载
		if (dataSetVO == null && IntegratedHelper.checkExtReportPresetManagePermission(qingContext)) {
			dataSetVO = getDataSetDao().loadDataSetByID(dataSetID, IntegratedHelper.getPresetUserId());
		}
		if (dataSetVO == null) {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "theDatasetDoesNotExist",
					"该数据集不存在或已被删除。");
			throw new DataSetNotExistsException(msg);
		}
		return dataSetVO;
	}

	/**
	 * Batch existence check: an empty list returns an empty result without a query. Otherwise the
	 * number of rows loaded for the ID set must equal the list size. For example, a list of three
	 * reports with IDs {a,b,c} that loads only a and c throws, and the message names b's report.
	 */
	private List<DataSetVO> checkDataSetExist(List<ExtReportVO> extReportVOList, Set<String> extReportIDSet,
			String userID) throws AbstractQingException, SQLException {
		if (extReportVOList.isEmpty()) {
			return new ArrayList<DataSetVO>();
		}
		List<DataSetVO> dataSetVOS = getDataSetDao().loadDataSetByIDs(extReportIDSet, userID);
		if (dataSetVOS.size() != extReportVOList.size()) {
			String notExistDataSetName = getDifDataSetNames(dataSetVOS, extReportVOList, extReportIDSet);
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "theDatasetDoesNotExist",
					"数据集#1不存在或已被删除。");
			// The localized template carries a #1 placeholder that is replaced with the
			// comma-joined names of the missing data sets.
			msg = msg.replace("#1", notExistDataSetName);// not exists datasets
			throw new DataSetNotExistsException(msg);
		}
		return dataSetVOS;
	}

	/**
	 * Names are matched through the request list, because the loaded rows hold only the data sets
	 * that exist. Example: loaded {a}, requested {a,b,c}, list names B for b and C for c gives
	 * "B,C". The result is empty when no requested ID is missing.
	 */
	private String getDifDataSetNames(List<DataSetVO> dataSetVOS, List<ExtReportVO> extReportVOList,
			Set<String> extReportIDSet) {
		StringBuilder difNames = new StringBuilder();
		// 收集请求了但未加载到的数据集
		List<String> difIds = new ArrayList<String>();
		Set<String> loadedIds = new HashSet<String>();
		for (int i = 0; i < dataSetVOS.size(); i++) {
			DataSetVO dataSetVO = dataSetVOS.get(i);
			loadedIds.add(dataSetVO.getDataSetID());
		}
		// Iterates the requested ID set, so name order follows the set's iteration order, not the
		// request list.
		for (String extReportID : extReportIDSet) {
			if (!loadedIds.contains(extReportID)) {
				difIds.add(extReportID);
			}
		}
		if (!difIds.isEmpty()) {
			for (int j = 0; j < difIds.size(); j++) {
				String difId = difIds.get(j);
				for (int n = 0; n < extReportVOList.size(); n++) {
					ExtReportVO extReportVO = extReportVOList.get(n);
					if (difId.equals(extReportVO.getExtReportID())) {
						difNames.append(extReportVO.getExtReportName()).append(",");
					}
				}
			}
			// Drops the trailing comma left by the last append.
			if (difNames.length() > 0) {
				difNames.deleteCharAt(difNames.length() - 1);
			}
		}
		return difNames.toString();
	}

	/**
	 * Copies the VO onto a PO and lets the DAO insert or update it. The DAO's returned ID is
	 * written back, so a new data set leaves here carrying its generated ID before the inherited
	 * reference path-to-ID update runs.
	 */
	@Override
	protected void saveOrUpdateInfoWithoutTx(ExtReportGroupVO extReportGroupVO, ExtReportVO dataSetVO, String userID)
			throws AbstractQingIntegratedException, SQLException, ExtReportNameDuplicateException {
		Date currentTime = new Date();
		DataSetPO dataSetPO = new DataSetPO();
		// Captured before saving because the VO's ID is overwritten with the DAO result, and the
		// blank test below must still see the original to know this was an insert.
		String dataSetID = dataSetVO.getExtReportID();
		dataSetPO.setDataSetID(dataSetID);
		dataSetPO.setDataSetName(dataSetVO.getExtReportName());
		dataSetPO.setDataSetGroupID(dataSetVO.getExtReportGroupID());
		dataSetPO.setDescription(dataSetVO.getDescription());
		dataSetPO.setType(dataSetVO.getDataSetType());
		dataSetPO.setUpdateTime(currentTime);
		String newDataSetID = getDataSetDao().saveOrUpdate(dataSetPO, userID);
		dataSetVO.setExtReportID(newDataSetID);
		// Creation time and creator are stamped only for a new record; an update keeps the
		// existing values and only the modify time changes.
		if (StringUtils.isBlank(dataSetID)) {
			dataSetVO.setCreateTime(currentTime.getTime());
			dataSetVO.setCreatorId(userID);
		}
		dataSetVO.setModifyTime(currentTime.getTime());
		updateRefToInfoFullPathToID(dataSetVO, extReportGroupVO, userID, ExtRptTypeEnum.DATA_SET);
	}

	@Override
	protected void saveContentWithoutTX(final ExtReportVO extreportVO, byte[] content, String ownerUserID,
			final String toUserID) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
		// Old reference rows are removed first so the walk below rebuilds the full set from the
		// current content. A reference that no longer appears leaves no stale row behind.
		final String dataSetID = extreportVO.getExtReportID();// 当前数据集的ID
		// 把表里此数据集之前使用的所有引用关系都删除
		deleteExtRptRef(dataSetID, ownerUserID);
		// 在此处获取数据集类型
		DataSetType dataSetType = DataSetType.getDateSetType(extreportVO.getDataSetType());
		// 生成dataset占位
		AbstractDataSetModel model = null;
		try {
			model = (AbstractDataSetModel) DatSetModelFactory.getDataSetModelImpl(dataSetType);
			// With null content the factory-built model stays empty, but it is still serialised
			// and saved below. Any factory or parse failure is wrapped as
			// IntegratedRuntimeException.
			if (content != null) {
				ByteArrayInputStream contentInputStream = new ByteArrayInputStream(content);
				IXmlElement xmlNode = XmlUtil.loadRootElement(contentInputStream);
				model.fromXml(xmlNode);
			}
		} catch (Exception e) {
			throw new IntegratedRuntimeException(e);
		}
		// 生成数据集里面用到的所有引用数据集
		DataSetRefProcessor dataSetRefProcessor = new DataSetRefProcessor() {
			@Override
			public void process(AbstractBindSourceCtrl.AbstractSource bindSource, ParamBindSourceType bindSourceType)
					throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
				AbstractBindSourceCtrl.DataSetSource bindDataSetSource = (AbstractBindSourceCtrl.DataSetSource) bindSource;
				String dbSourceId = bindDataSetSource.getId();	// 引用的ID
				String isolateTag = bindDataSetSource.getUserId();	// 引用的用户
				String datasetName = bindDataSetSource.getName();	// 只是名字, 没有groupname
				String refFromUID = UUID.randomUUID().toString();
				// References tagged importDomain skip every lookup: they only get a reference row
				// under their current ID before the user tag is reset.
				if (!"importDomain".equals(isolateTag)) {
					DataSetVO dataSetVO = null;
					if (extreportVO.isCopy()) {
						// cicleList holds the IDs already entered in this copy chain. A revisit
						// returns at once, saving no reference row and leaving the reference's ID
						// and user tag unchanged, which stops cycles such as A referencing B
						// referencing A.
						if (extreportVO.getCicleList().contains(dbSourceId)) {
							return;
						} else {
							extreportVO.getCicleList().add(dbSourceId);
							// idMapped maps an original ID to its copy. A missing entry means this
							// referenced data set has not been copied yet, so a child VO is built
							// that shares the map and visited list, goes into the top copy's group
							// and sits one level deeper.
							if (extreportVO.getIdMapped().get(dbSourceId) == null) {
								ExtReportVO extreport = new ExtReportVO();
								extreport.setExtReportGroupID(extreportVO.getExtReportGroupID());
								DataSetVO typeDataSet = getDataSetDao().loadDataSetByID(dbSourceId);
								datasetName = checkSamePrefixName(extreportVO, datasetName, typeDataSet.getType());
								extreport.setExtReportName(datasetName);
								extreport.setExtReportID(dbSourceId);
								extreport.setDataSetType(ExtRptTypeEnum.DATA_SET.getType());
								extreport.setCopy(extreportVO.isCopy());
								extreport.setIdMapped(extreportVO.getIdMapped());
								extreport.setCicleList(extreportVO.getCicleList());
								extreport.setLevel(extreportVO.getLevel() + 1);
								IExtReportDomain extReportDomain = ExtReportDomainFactory.getExtReportDomain(
										ExtRptTypeEnum.DATA_SET.getType(), qingContext, tx, dbExcuter, null);
								ExtReportVO copyExtReportVO = null;
								try {
									// The child has isCopy true and level at least 1, so copy
									// takes its saveOrUpdateWithoutTx branch. Nested copies
									// therefore run inside the caller's transaction instead of
									// opening their own.
									copyExtReportVO = extReportDomain.copy(extreport, qingContext.getUserId());
									// Recording the copy's ID lets later references to the same
									// original, anywhere in the chain, reuse it instead of copying
									// again.
									extreport.getIdMapped().put(dbSourceId, copyExtReportVO.getExtReportID());
								} catch (AbstractQingException e) {
									throw new ExtReportManagementException(e);
								}
								dataSetVO = new DataSetVO();
								dataSetVO.setDataSetID(copyExtReportVO.getExtReportID());
								dataSetVO.setDataSetName(copyExtReportVO.getExtReportName());
								dataSetVO.setDataSetGroupID(copyExtReportVO.getExtReportGroupID());
							} else {
								// 出现复制粘贴引用重复数据集，更换ID、name
								extreportVO.setLevel(extreportVO.getLevel() + 1);
								dataSetVO = getNewRefreDataSet(extreportVO, bindDataSetSource);
								removeLastElement(extreportVO);
							}
						}
					} else {
						// 普通情况或者不是复制粘贴的模块查询数据集ID是否存在
						dataSetVO = getDataSetDao().findDataSet(bindDataSetSource, toUserID, dataSetID);
					}
					// Only a resolved target rewrites the reference and saves a reference row
					// under toUserID. When the lookup returns null, the reference keeps its old ID
					// and name and no row is written.
					if (dataSetVO != null) {
						dbSourceId = dataSetVO.getDataSetID();
						datasetName = dataSetVO.getDataSetName();
						String dataSetGroupID = dataSetVO.getDataSetGroupID();
						bindDataSetSource.setId(dbSourceId);
						bindDataSetSource.setName(datasetName);
						bindDataSetSource.setGroupId(dataSetGroupID);
						// The group's full path is reloaded from the group DAO rather than taken
						// from the VO, which carries only the group ID.
						bindDataSetSource.setGroupName(
								getExtReportGroupDao().loadExtReportGroupFullPathById(dataSetGroupID));
						saveExtRptRef(dataSetID, refFromUID, ExtRptTypeEnum.DATA_SET, dbSourceId,
								ExtRptTypeEnum.DATA_SET, toUserID);
					}
				} else {
					// 导入
					saveExtRptRef(dataSetID, refFromUID, ExtRptTypeEnum.DATA_SET, dbSourceId, ExtRptTypeEnum.DATA_SET,
							toUserID);
				}
				//系统预置账套不变，复制粘贴要改变
				if (IntegratedHelper.getPresetUserId().equals(isolateTag) && !extreportVO.isCopy()) {
					bindDataSetSource.setUserId(isolateTag);
				} else {
					bindDataSetSource.setUserId(toUserID);
				}
			}
		};
		// 重复迭代所有数据集引用下
		DataSetRefProcessorUtil.iterateDataSet(model, dataSetRefProcessor);
		// Runs once after the whole walk, whether or not any reference was visited.
		removeLastElement(extreportVO);
		IXmlElement xml = null;
		try {
			// Serialisation gets context, executor and transaction; any failure is wrapped
			// unchecked, after reference rows were already saved in this call.
			xml = model.toXml(qingContext, dbExcuter, tx);
		} catch (Exception e) {
			throw new IntegratedRuntimeException(e);
		}
		// The output database name is read from the freshly serialised XML, so the data-source
		// relation reflects the content actually stored.
		String dbName = CtrlDesignUtil.getOutDB(xml);
		// 存储最新的数据集
		content = XmlUtil.toByteArray(xml);
		getDataSetContentDao().saveDataSetConent(dataSetID, content);
		// 生成数据源引用数据集的关系
		try {
			// Integrated and SQL exceptions are rethrown unchanged so callers can still roll back
			// on them by type; anything else is wrapped as IntegratedRuntimeException.
			getDBRefHandler().handleDBManagementRef(dataSetID, dbName);
		} catch (AbstractQingIntegratedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new IntegratedRuntimeException(e);
		}
	}

	/**
	 * Same flow as saveContentWithoutTX for the older content format: bytes are read by
	 * CtrlDesignInputStream into a CtrlDesignQueryModel, and references arrive as DefObj through
	 * ExtReportImExportUtil. The user tag is stored as the model's isolate tag.
	 */
	@Override
	protected void saveContentWithoutTXOld(final ExtReportVO extreportVO, byte[] content, String ownerUserID,
			final String toUserID) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
		final String dataSetID = extreportVO.getExtReportID();// 当前数据集的ID
		// 把表里此数据集之前使用的所有引用关系都删除
		deleteExtRptRef(dataSetID, ownerUserID);
		CtrlDesignQueryModel model = new CtrlDesignQueryModel();
		CtrlDesignInputStream ctrlDesignInputStream = null;
		try {
			ctrlDesignInputStream = new CtrlDesignInputStream(qingContext, content);
			ctrlDesignInputStream.getInputObject(model, null);
		} catch (Exception e) {
			throw new IntegratedRuntimeException(e);
		} finally {
			// The stream is closed in finally, so a parse failure still releases it before the
			// wrapped exception propagates.
			CloseUtil.close(ctrlDesignInputStream);
		}

		ExtReportImExportUtil.DatasetProcesser datasetProcesser = new ExtReportImExportUtil.DatasetProcesser() {
			@Override
			public void process(final DefObj defDBsource, final int dataBind) 
					throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
				DefDbsourceModel defDbsourceModel = new DefDbsourceModel(defDBsource);
				String dbsourceId = defDbsourceModel.getID();
				String isolateTag = defDbsourceModel.getIsolateTag();
				String datasetName = defDbsourceModel.getName();
				String refFromUID = UUID.randomUUID().toString();
				// importDomain is the tag fixDataSet writes on mapped references. Those references
				// arrive with their new IDs already in place and only need their reference row
				// saved.
				if (!"importDomain".equals(isolateTag)) {
					DataSetVO dataSetVO = null;
					if (extreportVO.isCopy()) {
						// Same cycle guard as the newer path: an ID already visited returns
						// without saving a reference row or resetting the isolate tag.
						if (extreportVO.getCicleList().contains(dbsourceId)) {
							return;
						} else {
							extreportVO.getCicleList().add(dbsourceId);
							if (extreportVO.getIdMapped().get(dbsourceId) == null) {
								ExtReportVO extreport = new ExtReportVO();
								extreport.setExtReportGroupID(extreportVO.getExtReportGroupID());
								DataSetVO typeDataSet = getDataSetDao().loadDataSetByID(dbsourceId);
								datasetName = checkSamePrefixName(extreportVO, datasetName, typeDataSet.getType());
								extreport.setExtReportName(datasetName);
								extreport.setExtReportID(dbsourceId);
								extreport.setDataSetType(ExtRptTypeEnum.DATA_SET.getType());
								extreport.setCopy(extreportVO.isCopy());
								extreport.setIdMapped(extreportVO.getIdMapped());
								extreport.setCicleList(extreportVO.getCicleList());
								extreport.setLevel(extreportVO.getLevel() + 1);
								IExtReportDomain extReportDomain = ExtReportDomainFactory.getExtReportDomain(
										ExtRptTypeEnum.DATA_SET.getType(), qingContext, tx, dbExcuter, null);
								ExtReportVO copyExtReportVO = null;
								try {
									copyExtReportVO = extReportDomain.copy(extreport, qingContext.getUserId());
									extreport.getIdMapped().put(dbsourceId, copyExtReportVO.getExtReportID());
								} catch (AbstractQingException e) {
									throw new ExtReportManagementException(e);
								}
								dataSetVO = new DataSetVO();
								dataSetVO.setDataSetID(copyExtReportVO.getExtReportID());
								dataSetVO.setDataSetName(copyExtReportVO.getExtReportName());
								dataSetVO.setDataSetGroupID(copyExtReportVO.getExtReportGroupID());
							} else {
								// 出现复制粘贴引用重复数据集，更换ID、name
								extreportVO.setLevel(extreportVO.getLevel() + 1);
								// This overload of getNewRefreDataSet takes the DefDbsourceModel
								// in its third argument and null in the second, where the newer
								// path passes the bind source.
								dataSetVO = getNewRefreDataSet(extreportVO, null, defDbsourceModel);
								removeLastElement(extreportVO);
							}
						}
					} else {
						// 普通情况或者不是复制粘贴的模块查询数据集ID是否存在
						dataSetVO = getDataSetDao().findDataSet(defDBsource, toUserID, dataSetID);
					}
					if (dataSetVO != null) {
						dbsourceId = dataSetVO.getDataSetID();
						datasetName = dataSetVO.getDataSetName();
						String dataSetGroupID = dataSetVO.getDataSetGroupID();
						defDbsourceModel.setID(dbsourceId);
						defDbsourceModel.setName(datasetName);
						defDbsourceModel.setGroupID(dataSetGroupID);
						defDbsourceModel.setGroupName(
								getExtReportGroupDao().loadExtReportGroupFullPathById(dataSetGroupID));
						saveExtRptRef(dataSetID, refFromUID, ExtRptTypeEnum.DATA_SET, dbsourceId,
								ExtRptTypeEnum.DATA_SET, toUserID);
					}
				} else {
					// 导入
					saveExtRptRef(dataSetID, refFromUID, ExtRptTypeEnum.DATA_SET, dbsourceId, ExtRptTypeEnum.DATA_SET,
							toUserID);
				}
				//系统预置账套不变，复制粘贴要改变
				if (IntegratedHelper.getPresetUserId().equals(isolateTag) && !extreportVO.isCopy()) {
					defDbsourceModel.setIsolateTag(isolateTag);
				} else {
					defDbsourceModel.setIsolateTag(toUserID);
				}
			}
		};
		ExtReportImExportUtil.iterateDataset(model, datasetProcesser);
		removeLastElement(extreportVO);
		// The XML is rebuilt from the model's common query and query after the walk, so the
		// rewritten references are what gets stored.
		CtrlDesignCommonQuery commonQuery = model.getCommonQuery();
		IQuery query = model.getQuery();
		IXmlElement xml = CtrlDesignUtil.toXml(qingContext, commonQuery, query);
		String dbName = CtrlDesignUtil.getOutDB(xml);
		// 存储最新的数据集
		content = XmlUtil.toByteArray(xml);
		getDataSetContentDao().saveDataSetConent(dataSetID, content);
		// 生成数据源引用数据集的关系
		try {
			getDBRefHandler().handleDBManagementRef(dataSetID, dbName);
		} catch (AbstractQingIntegratedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new IntegratedRuntimeException(e);
		}
	}	

	/**
	 * A blank ID is a no-op. References to this data set are converted before the row is deleted,
	 * while its ID and group can still be resolved.
	 */
	@Override
	protected void deleteInfoWithoutTx(ExtReportGroupVO extReportGroupVO, ExtReportVO extReportVO, String userID)
			throws AbstractQingIntegratedException, SQLException {
		String dataSetID = extReportVO.getExtReportID();
		if (StringUtils.isBlank(dataSetID)) {
			return;
		}
		updateRefToInfoIDToFullPath(extReportVO, extReportGroupVO, userID, ExtRptTypeEnum.DATA_SET);
		getDataSetDao().deleteDataSet(dataSetID, userID);

	}

	/**
	 * Removes reference rows, the stored content and the database-connection relation; like
	 * deleteInfoWithoutTx it does nothing for a blank ID.
	 */
	@Override
	protected void deleteContentWithoutTx(ExtReportVO extReportVO, String userID)
			throws AbstractQingIntegratedException, SQLException {
		String dataSetID = extReportVO.getExtReportID();
		if (StringUtils.isBlank(dataSetID)) {
			return;
		}
		deleteExtRptRef(dataSetID, userID);
		getDataSetContentDao().deleteDataSetConent(dataSetID);
		getDBRefHandler().deleteDBConnRef(dataSetID);
	}

	/**
	 * A blank ID passes the check as null, so new data sets go through. A non-blank ID that no
	 * longer exists throws DataSetNotExistsException before anything is written.
	 */
	@Override
	public ExtReportVO saveOrUpdateInfo(ExtReportVO dataSetVO, String userID)
			throws AbstractQingException, SQLException {
		checkDataSetExist(dataSetVO.getExtReportID(), userID);
		return super.saveOrUpdateInfo(dataSetVO, userID);
	}

	/**
	 * A data set that is missing or has a blank ID counts as already deleted and returns silently.
	 * The group is loaded before the transaction opens, so a missing group fails without starting
	 * one.
	 */
	@Override
	public void delete(String dataSetID, boolean isDeletePublish, String userID)
			throws AbstractQingException, SQLException {
		DataSetVO dataSetVO = null;
		try {
			dataSetVO = checkDataSetExist(dataSetID, userID);
		} catch (DataSetNotExistsException e) {
			return;
		}
		if (dataSetVO == null) {
			return;
		}
		String groupID = dataSetVO.getDataSetGroupID();
		ExtReportGroupVO groupVO = loadExtreportGroupAndCheckExist(groupID, userID);
		try {
			tx.beginRequired();
			// Only ID and name are set on this VO; the info row goes first and then the content,
			// both in one transaction.
			ExtReportVO extReportVO = new ExtReportVO();
			extReportVO.setExtReportID(dataSetID);
			extReportVO.setExtReportName(dataSetVO.getDataSetName());
			deleteInfoWithoutTx(groupVO, extReportVO, userID);
			deleteContentWithoutTx(extReportVO, userID);
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} finally {
			tx.end();
		}
	}

	/**
	 * Loads the source content and copies type and description, then clears the ID so the save
	 * creates a new record.
	 */
	@Override
	public ExtReportVO copy(ExtReportVO dataSetVO, String userID) throws AbstractQingException, SQLException {
		String dataSetID = dataSetVO.getExtReportID();
		DataSetVO oldDataSetVO = null;
		byte[] content = null;
		oldDataSetVO = checkDataSetExist(dataSetID, userID);
		if (oldDataSetVO == null) {
			// Reached only for a blank ID, since checkDataSetExist returns null for that case and
			// throws for a missing non-blank one.
			throw new ExtReportManagementException("DataSet Not exist:" + dataSetID);
		}
		content = getDataSetContentDao().loadDataSetContent(dataSetID);
		dataSetVO.setDataSetType(oldDataSetVO.getType());
		dataSetVO.setDescription(oldDataSetVO.getDescription());
		dataSetVO.setExtReportID(null);
		// Three cases. A top-level copy (level 0, empty visited list) seeds the list with its own
		// source ID and saves in its own transaction. A nested copy saves without a transaction. A
		// plain non-copy call saves with one. Example: copying A, which references B, which
		// references A, seeds [A]; B is copied at level 1; B's walk meets A in the list and stops.
		if (dataSetVO.isCopy() && dataSetVO.getLevel() == 0 && dataSetVO.getCicleList().size() == 0) {
			dataSetVO.getCicleList().add(oldDataSetVO.getDataSetID());
			saveOrUpdate(dataSetVO, content, userID);
		} else if (dataSetVO.isCopy()) {
			saveOrUpdateWithoutTx(dataSetVO, content, userID);
		} else {
			saveOrUpdate(dataSetVO, content, userID);
		}
		return dataSetVO;
	}

	/**
	 * The request is validated before anything moves. On a later pass each loaded row takes the
	 * strategy of the request entry with the same name; if two entries share a name, the later one
	 * wins.
	 */
	@Override
	public List<ExtReportVO> move(List<ExtReportVO> extReportVOList, Set<String> extReportIDSet,
			List<ExtReportVO> moveConflictExtReportList, List<ExtReportVO> deleteExistExtReportList,
			boolean bMultiChoiceMove, boolean bFirstTimeMove, String dataSetGroupID, String userID)
			throws AbstractQingException, SQLException {
		List<DataSetVO> dataSetVOS = null;
		try {
			dataSetVOS = checkDataSetExist(extReportVOList, extReportIDSet, userID);
			// 非首次移动时，按名称带上用户选择的冲突策略
			if (!bFirstTimeMove) {
				for (int i = 0; i < dataSetVOS.size(); i++) {
					DataSetVO dataSetVO = dataSetVOS.get(i);
					for (int j = 0; j < extReportVOList.size(); j++) {
						if (dataSetVO.getDataSetName().equals(extReportVOList.get(j).getExtReportName())) {
							dataSetVO.setStrategy(extReportVOList.get(j).getStrategy());
						}
					}
				}
			}
		} catch (DataSetNotExistsException e) {
			// A missing data set is rethrown as ExtReportManagementException, carrying the names
			// from the check's message.
			throw new ExtReportManagementException("Dataset not found :" + e.getMessage());
		}
		// An empty result returns before any group lookup or transaction.
		if (dataSetVOS.isEmpty()) {
			return new ArrayList<ExtReportVO>(0);
		}
		ExtReportGroupVO extReportGroupVO = loadExtreportGroupAndCheckExist(dataSetGroupID, userID);
		try {
			tx.beginRequired();
			return doMoveExtReportWithoutTX(dataSetVOS, extReportGroupVO, moveConflictExtReportList,
					deleteExistExtReportList, bMultiChoiceMove, bFirstTimeMove, dataSetGroupID, userID);
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} catch (ExtReportNameDuplicateException e) {
			tx.markRollback();
			throw e;
		} finally {
			tx.end();
		}
	}

	/**
	 * Moves each data set and returns VOs for those moved. On the first pass the DAO move is tried
	 * and clashes are handled by mode. On a later pass ignore skips the entry, overwrite replaces
	 * the same-named target, and rename picks a free name.
	 */
	private List<ExtReportVO> doMoveExtReportWithoutTX(List<DataSetVO> extReportVOS,
			ExtReportGroupVO extReportGroupVO, List<ExtReportVO> moveConflictExtReportList,
			List<ExtReportVO> deleteExistExtReportList, boolean bMultiChoiceMove, boolean bFirstTimeMove, // 是否第一次提示
			String dataSetGroupID, String userID)
			throws AbstractQingIntegratedException, SQLException, ExtReportNameDuplicateException {
		List<ExtReportVO> result = new ArrayList<ExtReportVO>(8);
		for (int i = 0; i < extReportVOS.size(); i++) {
			DataSetVO srcDataSetVO = extReportVOS.get(i);
			MoveStrategyType stragtegy = srcDataSetVO.getStrategy();
			MoveStrategyType strategyType = null;
			// Strategies are read only on a later pass; on the first pass any strategy already set
			// is ignored.
			if (!bFirstTimeMove && stragtegy != null) {
				strategyType = stragtegy;
				// 忽略移动，继续
				if (stragtegy == MoveStrategyType.ignore) {
					continue;
				}
			}
			String dataSetID = srcDataSetVO.getDataSetID();
			String dataSetName = srcDataSetVO.getDataSetName();
			DataSetPO dataSetPO = new DataSetPO();
			ExtReportVO datasetVO = new ExtReportVO();
			Date currentTime = new Date();
			dataSetPO.setUpdateTime(currentTime);
			dataSetPO.setDataSetID(dataSetID);
			dataSetPO.setDataSetName(dataSetName);
			dataSetPO.setDataSetGroupID(dataSetGroupID);
			if (bFirstTimeMove) {
				try {
					getDataSetDao().moveDataSet(dataSetPO, userID);
				} catch (ExtReportNameDuplicateException e) {
					// In multi-choice mode a clash is collected with its original group for the
					// caller to ask about, and the loop continues. Moves already done stay in the
					// transaction.
					if (bMultiChoiceMove) {
						// 对于批量移动，收集起冲突的报表，其余报表同往常一样移动
						datasetVO.setExtReportID(srcDataSetVO.getDataSetID());
						datasetVO.setExtReportName(srcDataSetVO.getDataSetName());
						datasetVO.setExtReportGroupID(srcDataSetVO.getDataSetGroupID());
						datasetVO.setCreateTime(srcDataSetVO.getCreateTime());
						datasetVO.setCreatorId(srcDataSetVO.getCreatorId());
						datasetVO.setModifyTime(srcDataSetVO.getModifyTime());
						datasetVO.setDataSetType(srcDataSetVO.getType());
						datasetVO.setDescription(srcDataSetVO.getDescription());
						datasetVO.setExtRptType(ExtRptTypeEnum.DATA_SET.getType());
						moveConflictExtReportList.add(datasetVO);
						continue;
					} else {
						// 简单移动模式，重名直接抛异常
						String messageContent = MserviceRptMessages.getMLS("duplicateNameDataSetInCategory",
								"存在同名数据集。");
						throw new ExtReportNameDuplicateException(messageContent);
					}
				}
			} else {
				// 出现冲突需要用户选择冲突策略后，在重新向后走
				if (strategyType == MoveStrategyType.overwrite) {
					overwriteInfoMove(extReportGroupVO, dataSetPO, userID, deleteExistExtReportList);
				} else if (strategyType == MoveStrategyType.rename) {
					renameInfoMove(extReportGroupVO, dataSetPO, userID);
				}
			}
			// Built from the PO, so a rename pass reports the new name that renameInfoMove wrote
			// onto it.
			datasetVO.setExtReportID(dataSetPO.getDataSetID());
			datasetVO.setExtReportName(dataSetPO.getDataSetName());
			datasetVO.setExtReportGroupID(dataSetGroupID);
			datasetVO.setCreateTime(srcDataSetVO.getCreateTime());
			datasetVO.setCreatorId(srcDataSetVO.getCreatorId());
			datasetVO.setModifyTime(currentTime.getTime());
			datasetVO.setDataSetType(srcDataSetVO.getType());
			datasetVO.setDescription(srcDataSetVO.getDescription());
			datasetVO.setExtRptType(ExtRptTypeEnum.DATA_SET.getType());
			// References are updated for every entry that reaches the result, after its row has
			// changed group.
			updateRefToInfoFullPathToID(datasetVO, extReportGroupVO, userID, ExtRptTypeEnum.DATA_SET);
			result.add(datasetVO);
		}
		return result;
	}

	/**
	 * Finds the data set with the same name in the destination group and records it in
	 * deleteExistExtReportList for the caller. It is then removed with its info, content and
	 * references before the source row is repointed.
	 */
	public void overwriteInfoMove(ExtReportGroupVO extReportGroupVO, DataSetPO dataSetPO, String userID,
			List<ExtReportVO> deleteExistExtReportList) throws AbstractQingIntegratedException, SQLException {
		String srcDataSetID = dataSetPO.getDataSetID();
		String srcDataSetName = dataSetPO.getDataSetName();
		String destGroupID = extReportGroupVO.getExtReportGroupID();
		ExtReportVO dataSetExistVO = loadInfoByNameAndGroupID(srcDataSetName, destGroupID, userID);
		deleteExistExtReportList.add(dataSetExistVO);
		updateRefToInfoIDToFullPath(dataSetExistVO, extReportGroupVO, userID, ExtRptTypeEnum.DATA_SET);
		deleteInfoWithoutTx(extReportGroupVO, dataSetExistVO, userID);
		deleteContentWithoutTx(dataSetExistVO, userID);
		String sql = "UPDATE T_QING_DATASET_INFO SET FGROUPID = ? WHERE FID=? AND FCREATORID = ?";
		// The group change is limited to rows whose creator is userID, so a data set created by
		// another user is not moved by this statement.
		dbExcuter.execute(sql, new Object[] { destGroupID, srcDataSetID, userID });
	}

	/**
	 * getNewNameFromGroupID picks a name not yet used in the target group. The name is stored back
	 * on the PO so the caller reports it, then name and group are updated together for this
	 * creator.
	 */
	public void renameInfoMove(ExtReportGroupVO extReportGroupVO, DataSetPO dataSetPO, String userID)
			throws AbstractQingIntegratedException, SQLException {
		String dataSetID = dataSetPO.getDataSetID();
		String dataSetName = dataSetPO.getDataSetName();
		String groupID = extReportGroupVO.getExtReportGroupID();
		dataSetName = getNewNameFromGroupID(dataSetName, groupID, userID, false);
		dataSetPO.setDataSetName(dataSetName);
		String sql = "UPDATE T_QING_DATASET_INFO SET FNAME = ?, FGROUPID = ? WHERE FID = ? AND FCREATORID = ?";
		dbExcuter.execute(sql, new Object[] { dataSetName, groupID, dataSetID, userID });
	}

	/**
	 * Throws DataSetNotExistsException for a missing non-blank ID and returns quietly for a blank
	 * one.
	 */
	@Override
	public void existExtReport(String extReportID, String userId) throws AbstractQingException, SQLException {
		checkDataSetExist(extReportID, userId);
	}

	/**
	 * If any requested data set is missing, the whole batch is skipped silently because the check
	 * throws. The group comes from the first loaded data set and is used for every entry.
	 */
	@Override
	public void delete(List<ExtReportVO> extReportVOList, Set<String> extReportIDSet, boolean isDeletePublish,
			String userID) throws AbstractQingException, SQLException {
		List<DataSetVO> dataSetVOS = null;
		try {
			dataSetVOS = checkDataSetExist(extReportVOList, extReportIDSet, userID);
		} catch (DataSetNotExistsException e) {
			return;
		}
		if (dataSetVOS.isEmpty()) {
			return;
		}
		String groupID = dataSetVOS.get(0).getDataSetGroupID();
		ExtReportGroupVO groupVO = loadExtreportGroupAndCheckExist(groupID, userID);
		try {
			tx.beginRequired();
			doDeleteWithoutTX(extReportVOList, groupVO, userID);
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} finally {
			tx.end();
		}
	}

	/**
	 * Deletes in list order, using the caller's VOs rather than the loaded rows; each entry
	 * removes its info before its content.
	 */
	private void doDeleteWithoutTX(List<ExtReportVO> extReportVOList, ExtReportGroupVO groupVO, String userID)
			throws AbstractQingIntegratedException, SQLException {
		for (int i = 0; i < extReportVOList.size(); i++) {
			ExtReportVO extReportVO = extReportVOList.get(i);
			deleteInfoWithoutTx(groupVO, extReportVO, userID);
			deleteContentWithoutTx(extReportVO, userID);
		}
	}

	/**
	 * Looks up by name within a group for this user; used by the inherited naming logic and by
	 * overwriteInfoMove.
	 */
	@Override
	protected ExtReportVO loadInfoByNameAndGroupID(String datasetName, String groupID, String userID)
			throws AbstractQingIntegratedException, SQLException {
		return getDataSetDao().loadInfoByNameAndGroupID(datasetName, groupID, userID);
	}

	/**
	 * datasetID is passed so the DAO can check whether another data set in the group already uses
	 * the name.
	 */
	@Override
	protected boolean checkNameExist(String datasetID, String datasetName, String groupID, String userID)
			throws AbstractQingIntegratedException, SQLException {
		return getDataSetDao().checkNameExist(datasetID, datasetName, groupID, userID);
	}

	/**
	 * Public delegates to the DAO for callers outside this class; they add no existence checks or
	 * transactions.
	 */
	public DataSetVO findDataSet(DefObj defDBsource, String userID, String fromId)
			throws AbstractQingIntegratedException, SQLException {
		return getDataSetDao().findDataSet(defDBsource, userID, fromId);
	}

	public DataSetVO findDataSet(DataSetDefineModel sqlDataSetDefineModel, String userID, String fromId)
			throws AbstractQingIntegratedException, SQLException {
		return getDataSetDao().findDataSet(sqlDataSetDefineModel, userID, fromId);
	}

	/**
	 * This overload loads by ID alone, with no user filter and no preset-user fallback.
	 */
	public DataSetVO loadDataSet(String dataSetID) throws AbstractQingIntegratedException, SQLException {
		return getDataSetDao().loadDataSetByID(dataSetID);
	}

	public DataSetVO loadDataSet(String groupID, String groupName, String dataSetID, String dbsourcename,
			String userID) throws AbstractQingIntegratedException, SQLException {
		return getDataSetDao().loadDataSet(groupID, groupName, dataSetID, dbsourcename, userID);
	}

	/**
	 * Rewrites every resolvable reference in the model to the data set found for userID: its ID,
	 * name, group and group full path, with the isolate tag set to the data set's creator.
	 * References that do not resolve are left untouched. The model is changed in place, then
	 * serialised to bytes.
	 */
	public byte[] processDataset(final String dataSetID, CtrlDesignQueryModel model, final String userID)
			throws AbstractQingIntegratedException, SQLException, IOException, ExtReportManagementException {
		ExtReportImExportUtil.DatasetProcesser datasetProcesser = new ExtReportImExportUtil.DatasetProcesser() {
			public void process(DefObj defDBsource, int dataBind)
					throws AbstractQingIntegratedException, SQLException {
				// 根据引用数据源查询对应数据集信息
				DataSetVO dataSetVO = getDataSetDao().findDataSet(defDBsource, userID, dataSetID);
				if (dataSetVO == null) {
					return;
				}
				String dataSetGroupID = dataSetVO.getDataSetGroupID();
				DefDbsourceModel defDbsourceModel = new DefDbsourceModel(defDBsource);
				// The group is reloaded for userID, and its ID and path come from that row rather
				// than from the data set.
				ExtReportGroupVO extReportGroupVO = getExtReportGroupDao().loadExtReportGroupByGroupId(dataSetGroupID,
						userID);
				defDbsourceModel.setID(dataSetVO.getDataSetID());
				defDbsourceModel.setName(dataSetVO.getDataSetName());
				defDbsourceModel.setGroupID(extReportGroupVO.getExtReportGroupID());
				defDbsourceModel
						.setGroupName(getExtReportGroupDao().loadExtReportGroupFullPathById(extReportGroupVO.getExtReportGroupID()));
				defDbsourceModel.setIsolateTag(dataSetVO.getCreatorId());
			}
		};
		// The processor must run before serialisation, because the XML is built from the same
		// model the callback has just edited.
		ExtReportImExportUtil.iterateDataset(model, datasetProcesser);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IQuery query = model.getQuery();
		CtrlDesignCommonQuery commonQuery = model.getCommonQuery();
		IXmlElement xml = CtrlDesignUtil.toXml(qingContext, commonQuery, query);
		com.dornemex.cosmic.ctrl.common.util.xml.XmlUtil.saveXmlStream(out, xml);
		return out.toByteArray();
	}

	/**
	 * Rewrites references using three maps keyed by the old bound ID. Mapped references get the
	 * new ID, name and group plus the importDomain tag; other references keep a preset-created ID
	 * or get "0".
	 */
	public byte[] fixDataSet(final Map<String, String> dataSetReferenceIDMap,
			final Map<String, String> dataSetReferenceNameMap, final Map<String, String> dataSetReferenceGroupIDMap,
			byte[] content) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
		CtrlDesignInputStream ctrlDesignInputStream = null;
		CtrlDesignQueryModel model = new CtrlDesignQueryModel();
		try {
			ctrlDesignInputStream = new CtrlDesignInputStream(qingContext, content);
			ctrlDesignInputStream.getInputObject(model, null);
		} catch (CycleException e) {
			LogUtil.error(e.getMessage(), e);
		} finally {
			CloseUtil.close(ctrlDesignInputStream);
		}
		ExtReportImExportUtil.DatasetProcesser datasetProcesser = new ExtReportImExportUtil.DatasetProcesser() {
			@Override
			public void process(DefObj defDBsource, int dataBind)
					throws AbstractQingIntegratedException, SQLException {
				// The old bound ID is read from the DefObj's name, not its ID, and the same value
				// is the key into all three maps.
				String bindDatasetID = defDBsource.getName();
				// 判断数据源是否是无效数据源
				DataSetVO dataSetVO = getDataSetDao().findDataSet(defDBsource, qingContext.getUserId(),
						bindDatasetID);
				String creatorId = null;
				if (dataSetVO != null)
					creatorId = dataSetVO.getCreatorId();
				DefDbsourceModel defDbsourceModel = new DefDbsourceModel(defDBsource);
				// 绑定类型6、7保留自身的数据源ID
				if (dataBind == 7 || dataBind == 6) {
					defDbsourceModel.setID(bindDatasetID);
					defDbsourceModel.setName(defDBsource.getAliasName());
					String orgId = (String) defDBsource.getProperty("orgID");
					defDbsourceModel.setGroupID(orgId);
					defDbsourceModel.setGroupName(getExtReportGroupDao().loadExtReportGroupFullPathById(orgId));
					return;
				}
				if (!dataSetReferenceIDMap.containsKey(bindDatasetID)) {
					// creatorId is null when the lookup found nothing, so unresolved references
					// always fall to "0"; name and group are left unchanged in both cases.
					if (creatorId != null && IntegratedHelper.getPresetUserId().equals(creatorId)) {// 预置数据源不变
						defDbsourceModel.setID(dataSetVO.getDataSetID());
					} else {
						defDbsourceModel.setID("0"); // 不存在的数据源
					}
				} else {
					// Example: ID map {old1→new9}, name map {old1→"Sales"} and group map {old1→g2}
					// turn the reference into new9/Sales/g2 tagged importDomain. A key missing
					// from the name or group map yields null there.
					String newBindDataSetID = dataSetReferenceIDMap.get(bindDatasetID);
					String newDatasetname = dataSetReferenceNameMap.get(bindDatasetID);
					String newdataSetGroupID = dataSetReferenceGroupIDMap.get(bindDatasetID);
					defDbsourceModel.setID(newBindDataSetID);
					defDbsourceModel.setName(newDatasetname);
					defDbsourceModel.setGroupID(newdataSetGroupID);
					defDbsourceModel
							.setGroupName(getExtReportGroupDao().loadExtReportGroupFullPathById(newdataSetGroupID));
					defDbsourceModel.setIsolateTag("importDomain");
				}
			}
		};
		ExtReportImExportUtil.iterateDataset(model, datasetProcesser);
		CtrlDesignCommonQuery commonQuery = model.getCommonQuery();
		IQuery query = model.getQuery();
		IXmlElement xml = CtrlDesignUtil.toXml(qingContext, commonQuery, query);
		// Serialised with the qing XmlUtil into a byte array, which can be passed to the
		// content-save path.
		return XmlUtil.toByteArray(xml);
	}
}
