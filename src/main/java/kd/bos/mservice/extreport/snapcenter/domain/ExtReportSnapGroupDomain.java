/*
 * Manages user-defined and public snapshot folders for the report snapshot center: listing,
 * saving, reordering and deleting them, and building folder trees for display. Public write
 * methods wrap DAO calls in the shared transaction handle: beginRequired first, markRollback on
 * failure, and end in finally. Saving and reordering also hold an account-wide lock around that
 * transaction. Changes to public folders first pass checkPermission against the platform
 * permission service. Tree loaders resolve a snapshot's folder type through currentSnapGroupType,
 * sort the flat rows and link them into parent/child form with changeGroupDataToTree.
 */
package kd.bos.mservice.extreport.snapcenter.domain;

import com.dornemex.bos.extreport.snap.model.ExtReportSnapFolderVO;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapGroupType;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.lock.ILock;
import com.dornemex.bos.qing.common.lock.LockFactory;
import com.dornemex.bos.qing.common.lock.QingLockRequireException;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.runtime.exception.SnapInvalidParamException;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapGroupDao;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapInfoDao;
import kd.bos.mservice.extreport.snapcenter.dao.impl.ExtReportSnapGroupDaoImpl;
import kd.bos.mservice.extreport.snapcenter.dao.impl.ExtReportSnapInfoDaoImpl;
import kd.bos.mservice.extreport.snapcenter.exception.ExtReportExistOthersSnapGroupException;
import kd.bos.mservice.extreport.snapcenter.exception.ExtReportSnapCheckPermissionException;
import kd.bos.mservice.extreport.snapcenter.exception.ExtReportSnapGroupNameDuplicateException;
import kd.bos.mservice.extreport.snapcenter.exception.ExtReportSnapGroupNoPermissionException;
import kd.bos.mservice.extreport.snapcenter.exception.ExtReportSnapGroupNotEmptyException;
import kd.bos.mservice.extreport.snapcenter.exception.ExtReportSnapManagementException;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapGroupPO;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapGroupVO;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapInfoPO;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 用户自定义快照目录相关交易
 *
 */
public class ExtReportSnapGroupDomain {

	/**
	 * Supplies the account id used in lock names, the i18n context for error messages, and the
	 * user id read by findSnapGroupByTypeAndName.
	 */
	private QingContext qingContext;
	/**
	 * Shared transaction handle; every transactional method here pairs beginRequired with end in a
	 * finally block, so a caller's outer transaction can be joined.
	 */
	private ITransactionManagement tx;
	private IDBExcuter dbExcuter;
	/**
	 * Both DAOs stay null until their getter first runs, and are then built from whatever
	 * dbExcuter is set at that moment.
	 */
	private IExtReportSnapGroupDao extReportSnapGroupDao;
	private IExtReportSnapInfoDao extReportSnapInfoDao;

	/**
	 * Application number looked up in AppMetadataCache to get the app id for permission checks.
	 */
	private static String appID = "qing_rpt";
	private static final String QING_RPT_SNAPCENTER = "qing_rpt_snapcenter";
	/**
	 * Passed as the option to checkPermission whenever a public folder is saved, reordered or
	 * deleted.
	 */
	private static final String EDIT_PUBLIC_SNAP_GROUP_PERMITEMID = "2JN0/YXOJ8+C";	// 编辑公共目录权限号

	/**
	 * No DAOs are created here; they come later from the lazy getters.
	 */
	public ExtReportSnapGroupDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.tx = tx;
		this.dbExcuter = dbExcuter;
	}

	public QingContext getQingContext() {
		return qingContext;
	}

	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	public ITransactionManagement getTx() {
		return tx;
	}

	public void setTx(ITransactionManagement tx) {
		this.tx = tx;
	}

	public IDBExcuter getDbExcuter() {
		return dbExcuter;
	}

	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	/**
	 * Lazily built and cached; calling setDbExcuter after this has run does not rebind the cached
	 * DAO.
	 */
	public IExtReportSnapGroupDao getExtReportSnapGroupDao() {
		if (this.extReportSnapGroupDao == null) {
			this.extReportSnapGroupDao = new ExtReportSnapGroupDaoImpl(this.dbExcuter);
		}
		return this.extReportSnapGroupDao;
	}

	public IExtReportSnapInfoDao getExtReportSnapInfoDao() {
		if (this.extReportSnapInfoDao == null) {
			this.extReportSnapInfoDao = new ExtReportSnapInfoDaoImpl(this.dbExcuter);
		}
		return this.extReportSnapInfoDao;
	}

	/**
	 * 加载个人快照目录列表
	 * @param userID
	 * @return
	 * @throws AbstractQingIntegratedException
	 * @throws ExtReportSnapManagementException
	 */
	public List<ExtReportSnapGroupVO> loadExtReportSnapGroups(String userID)
			throws AbstractQingIntegratedException, ExtReportSnapManagementException {
		List<ExtReportSnapGroupVO> extReportGroupList;
		try {
			// Joins or starts a transaction; SQL errors are wrapped, platform exceptions rethrown
			// as is, and end always runs.
			this.tx.beginRequired();

			extReportGroupList = getExtReportSnapGroupDao().listExtReportSnapGroup(userID);
		} catch (SQLException e) {
			this.tx.markRollback();
			throw new ExtReportSnapManagementException(e);
		} catch (AbstractQingIntegratedException e) {
			this.tx.markRollback();
			throw e;
		} finally {
			this.tx.end();
		}
		return extReportGroupList;
	}

	/**
	 * 保存或更新快照保存目录
	 * @param extReportSnapGroupVO
	 * @param userID
	 * @return
	 * @throws AbstractQingIntegratedException
	 * @throws ExtReportSnapManagementException
	 */
	public String saveOrUpdateExtReportSnapGroup(ExtReportSnapGroupVO extReportSnapGroupVO, String userID)
			throws AbstractQingIntegratedException, ExtReportSnapManagementException {
		// The lock name carries only the account id, so every save of a snapshot folder in one
		// account is serialized, whoever the user is.
		ILock transactionLock = LockFactory
				.createLock("QingTransactionLockSaveOrUpdateExtRptSnapGroup" + this.qingContext.getAccountId());
		String result = "";
		try {

			// Locking comes before the transaction starts; finally ends the transaction first and
			// only then releases the lock.
			transactionLock.lock();
			this.tx.beginRequired();

			result = saveOrUpdateExtReportSnapGroupWithoutTx(extReportSnapGroupVO, userID);
		} catch (AbstractQingIntegratedException e) {
			this.tx.markRollback();
			throw e;
		} catch (ExtReportSnapGroupNameDuplicateException e) {
			this.tx.markRollback();
			throw e;
		} catch (Exception e) {
			this.tx.markRollback();
			throw new ExtReportSnapManagementException(e);
		} finally {
			this.tx.end();
			transactionLock.unlock();
		}
		return result;
	}

	/**
	 * 保存或更新快照保存目录，不加事务，用于外部事务统一调用
	 * @param extReportSnapGroupVO
	 * @param userID
	 * @return
	 * @throws AbstractQingIntegratedException
	 * @throws ExtReportSnapManagementException
	 * @throws SQLException
	 */
	public String saveOrUpdateExtReportSnapGroupWithoutTx(ExtReportSnapGroupVO extReportSnapGroupVO, String userID)
			throws AbstractQingIntegratedException, ExtReportSnapManagementException, SQLException {
		// Starts no transaction and takes no lock; the caller must provide both. The VO is copied
		// into a PO with userID as the creator.
		ExtReportSnapGroupPO extReportSnapGroupPO = new ExtReportSnapGroupPO();
		extReportSnapGroupPO.setCreatorID(userID);
		extReportSnapGroupPO.setExtreportSnapGroupID(extReportSnapGroupVO.getExtReportSnapGroupID());
		extReportSnapGroupPO.setExtreportSnapGroupName(extReportSnapGroupVO.getExtReportSnapGroupName());
		extReportSnapGroupPO.setType(extReportSnapGroupVO.getExtReportSnapGroupType());
		// 更新公共目录需要权限校验
		if (ExtReportSnapGroupType.isPublic(extReportSnapGroupVO.getExtReportSnapGroupType())) {
			// Only public folders are checked; personal folders are saved without a permission
			// lookup.
			checkPermission(userID, EDIT_PUBLIC_SNAP_GROUP_PERMITEMID);
		}
		// The DAO decides between insert and update, and its returned string is passed straight
		// back.
		return getExtReportSnapGroupDao().saveOrUpdateExtReportSnapGroup(extReportSnapGroupPO, userID);
	}


	/**
	 * 加载快照目录（个人、公共）类型
	 * @param snapId 快照ID （可为null）
	 */
	public List<ExtReportSnapFolderVO> loadExtReportSnapGroupTypes(String snapId) throws AbstractQingIntegratedException, SQLException, SnapInvalidParamException {
		// With a snapId the list holds just the type of that snapshot's folder; without one it
		// holds an entry for every type.
		List<ExtReportSnapFolderVO> snapGroupTypesVOS = new ArrayList<ExtReportSnapFolderVO>();
		if (snapId != null) {
			// 根据当前的快照,获取该快照目录信息
			ExtReportSnapGroupType snapGroupType = currentSnapGroupType(snapId);
			ExtReportSnapFolderVO extReportSnapFolderVO = new ExtReportSnapFolderVO();
			extReportSnapFolderVO.setId(snapGroupType.getValue());
			// Only the PUBLIC value gets the public label; every other type gets the personal
			// label, with the type's desc as fallback text.
			if (ExtReportSnapGroupType.PUBLIC.getValue().equals(snapGroupType.getValue())) {
				extReportSnapFolderVO.setName(MserviceRptMessages.getMLS("publicDirectory", snapGroupType.getDesc()));
			} else {
				extReportSnapFolderVO.setName(MserviceRptMessages.getMLS("personalDirectory", snapGroupType.getDesc()));
			}
			snapGroupTypesVOS.add(extReportSnapFolderVO);
		} else {
			// 添加全部目录类型
			ExtReportSnapGroupType[] extReportSnapGroupTypes = ExtReportSnapGroupType.values();
			// values() returns a new array on each call, so sorting this list view reorders only
			// that copy and never the enum.
			List<ExtReportSnapGroupType> extReportSnapGroupTypeList = Arrays.asList(extReportSnapGroupTypes);
			Collections.sort(extReportSnapGroupTypeList, new Comparator<ExtReportSnapGroupType>() {
				@Override
				public int compare(ExtReportSnapGroupType o1, ExtReportSnapGroupType o2) {
					// Descending ordinal order: for ordinals 0 and 1 this returns positive for
					// (0,1), so the type declared last comes first.
					return o2.ordinal() - o1.ordinal();
				}
			});
			for (ExtReportSnapGroupType extReportSnapGroupType: extReportSnapGroupTypeList) {
				ExtReportSnapFolderVO extReportSnapFolderVO = new ExtReportSnapFolderVO();
				extReportSnapFolderVO.setId(extReportSnapGroupType.getValue());
				if (ExtReportSnapGroupType.PUBLIC.getValue().equals(extReportSnapGroupType.getValue())) {
					extReportSnapFolderVO.setName(MserviceRptMessages.getMLS("publicDirectory", extReportSnapGroupType.getDesc())); //公共目录-
				} else { //个人目录-
					extReportSnapFolderVO.setName(MserviceRptMessages.getMLS("personalDirectory", extReportSnapGroupType.getDesc()));
				}
				snapGroupTypesVOS.add(extReportSnapFolderVO);
			}
		}
		// Entries with a blank or "0" parent id become roots of the returned tree.
		return changeGroupDataToTree(snapGroupTypesVOS);
	}

	/**
	 * 加载快照目录树，包括类型，个人和公共快照目录
	 * @param userId 当前用户
	 * @param snapId 快照ID （可为null）
	 */
	public List<ExtReportSnapFolderVO> loadExtReportSnapGroupTreeInfo(String userId, String snapId) throws AbstractQingIntegratedException, SQLException, SnapInvalidParamException {
		// Stays null when no snapId is given and is passed to the DAO in that form.
		String folderType = null;
		if (snapId != null) {
			//当前的快照,获取该快照目录信息
			ExtReportSnapGroupType snapGroupType = currentSnapGroupType(snapId);
			folderType = snapGroupType.getValue();
		}

		// The DAO list is sorted in place below, and size() is called on it, so it must not be
		// null.
		List<ExtReportSnapFolderVO> extReportSnapFolderVOS = getExtReportSnapGroupDao().loadExtReportSnapGroupTreeInfo(folderType, userId);
		//排序
		Collections.sort(extReportSnapFolderVOS, new Comparator<ExtReportSnapFolderVO>() {
			@Override
			public int compare(ExtReportSnapFolderVO o1, ExtReportSnapFolderVO o2) {
				ExtReportSnapGroupType o2Type = ExtReportSnapGroupType.getSnapTypeByValue(o2.getType());
				ExtReportSnapGroupType o1Type = ExtReportSnapGroupType.getSnapTypeByValue(o1.getType());
				// If either type value maps to no known type the pair compares equal, and because
				// Collections.sort is stable those rows keep their DAO order.
				if (o1Type != null && o2Type != null) {
					return o2Type.ordinal() - o1Type.ordinal();
				} else {
					return 0;
				}
			}
		});
		// An empty result yields null rather than an empty list, so callers must handle null.
		if (extReportSnapFolderVOS.size() > 0) {
			return changeGroupDataToTree(extReportSnapFolderVOS);
		}
		return null;
	}


	/**
	 * 加载快照目录（个人、公共）类型
	 * @param snapId 快照ID （可为null）
	 */
	public List<ExtReportSnapGroupType> loadSnapFolderTypes(String snapId) throws SnapInvalidParamException, AbstractQingIntegratedException, SQLException {
		// Unlike loadExtReportSnapGroupTypes, a null snapId returns null here instead of listing
		// every type.
		if (snapId != null) {
			// 根据当前的快照,获取该快照目录信息
			return Collections.singletonList(currentSnapGroupType(snapId));
		}
		return null;
	}

	/**
	 * 根据快照目录类型获取快照目录信息
	 * @param folderType 目录类型
	 * @param userId 当前用户ID
	 * @return
	 * @throws AbstractQingIntegratedException
	 * @throws SQLException
	 */
	public List<ExtReportSnapFolderVO> loadSnapFolder(String folderType, String userId) throws AbstractQingIntegratedException, SQLException {
		// Same DAO query as the tree loader, but the caller gives the type directly and no sort is
		// applied before the tree is built.
		List<ExtReportSnapFolderVO> extReportSnapFolderVOS = getExtReportSnapGroupDao().loadExtReportSnapGroupTreeInfo(folderType, userId);
		if (extReportSnapFolderVOS.size() > 0) {
			return changeGroupDataToTree(extReportSnapFolderVOS);
		}
		return null;
	}

	/**
	 * 保存前端快照目录排序的变更
	 * @param extReportSnapGroupVOList
	 * @param userID
	 * @return
	 * @throws ExtReportSnapManagementException
	 * @throws AbstractQingIntegratedException
	 */
	public Integer saveOrder(List<ExtReportSnapGroupVO> extReportSnapGroupVOList, String userID)
			throws ExtReportSnapManagementException, AbstractQingIntegratedException {
		// Null or empty input returns 0 without permission checks, locking or a transaction.
		if (extReportSnapGroupVOList == null || extReportSnapGroupVOList.isEmpty()) {
			return Integer.valueOf(0);
		}

		List<ExtReportSnapGroupPO> groupPOList = new ArrayList<ExtReportSnapGroupPO>(extReportSnapGroupVOList.size());

		ExtReportSnapGroupPO groupPO = null;
		// Only the id and the new order value are copied; name, type and creator stay unset on
		// each PO.
		for (ExtReportSnapGroupVO groupVO : extReportSnapGroupVOList) {
			groupPO = new ExtReportSnapGroupPO();

			groupPO.setExtreportSnapGroupID(groupVO.getExtReportSnapGroupID());
			groupPO.setOrderID(groupVO.getOrderID());

			groupPOList.add(groupPO);
		}

		// The first entry's type decides for the whole list, and permission is checked before the
		// lock is taken.
		if (ExtReportSnapGroupType.isPublic(extReportSnapGroupVOList.get(0).getExtReportSnapGroupType())) {
			// 更新公共目录排序需要权限校验
			try {
				checkPermission(userID, EDIT_PUBLIC_SNAP_GROUP_PERMITEMID);
			} catch (SQLException e) {
				throw new ExtReportSnapManagementException(e);
			}
			// After a passed public check the DAO receives null instead of the caller's user id.
			userID = null;
		}

		ILock transactionLock = LockFactory
				.createLock("QingTransactionLockSaveOrderExtRptSnapGroup" + this.qingContext.getAccountId());
		try {

			transactionLock.lock();
			this.tx.beginRequired();

			// All updates share one transaction, so a failure on any entry marks the whole batch
			// for rollback.
			for (ExtReportSnapGroupPO snapGroupPO : groupPOList) {
				getExtReportSnapGroupDao().updateExtReportSnapGroupForOrder(snapGroupPO, userID);
			}

			// Returns the number of entries submitted, not a count of rows the DAO reported
			// changed.
			return Integer.valueOf(groupPOList.size());
		}  catch (AbstractQingIntegratedException e) {
			this.tx.markRollback();
			throw e;
		} catch (SQLException e) {
			this.tx.markRollback();
			throw new ExtReportSnapManagementException(e);
		} catch (QingLockRequireException e) {
			throw new ExtReportSnapManagementException(e);
		} catch (InterruptedException e) {
			throw new ExtReportSnapManagementException(e);
		} finally {
			this.tx.end();
			transactionLock.unlock();
		}
	}

	/**
	 * 删除快照保存目录
	 * @param snapGroupID
	 * @param userID
	 * @throws AbstractQingIntegratedException
	 * @throws ExtReportSnapManagementException
	 */
	public void deleteExtReportSnapGroup(String snapGroupID, String userID)
			throws AbstractQingIntegratedException, ExtReportSnapManagementException {
		// A blank id is ignored silently, with no error raised.
		if (StringUtils.isBlank(snapGroupID)) {
			return;
		}

		Integer existsSnapInGroup = Integer.valueOf(0);//0-不存在1-存在用户自己的快照2-存在他人快照
		ExtReportSnapGroupVO vo = null;
		try {
			// Loaded with a null second argument; the folder's type drives the permission check
			// and is passed to the DAO delete later.
			vo = getExtReportSnapGroupDao().loadExtReportSnapGroupByGroupId(snapGroupID, null);
			if (ExtReportSnapGroupType.isPublic(vo.getExtReportSnapGroupType())) {
				checkPermission(userID, EDIT_PUBLIC_SNAP_GROUP_PERMITEMID);
			}

			// These lookups run before this method opens its own transaction.
			List<ExtReportSnapInfoPO> snapInfoPOList = getExtReportSnapInfoDao().listSnapInfoByGroupId(snapGroupID);
			if (snapInfoPOList == null || snapInfoPOList.isEmpty()) {
				existsSnapInGroup = Integer.valueOf(0);
			} else {
				// One snapshot created by userID is enough for code 1; for example, snapshots by
				// users A and B with B deleting gives 1, and with C deleting gives 2.
				for (ExtReportSnapInfoPO extReportSnapInfoPO : snapInfoPOList) {
					if (userID.equals(extReportSnapInfoPO.getCreatorId())) {
						existsSnapInGroup = Integer.valueOf(1);
						break;
					}
				}
				if (existsSnapInGroup.intValue() == 0) {
					existsSnapInGroup = Integer.valueOf(2);
				}
			}
		} catch (SQLException e) {
			LogUtil.error(MserviceRptMessages.getMLS("querySnapshotCenterPermissionAbnormal", "查询快照中心权限异常"), e); //查询快照中心权限异常
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
					"querySnapshotCenterPermissionAbnormal", "查询快照中心权限异常"); //查询快照中心权限异常
			throw new ExtReportSnapCheckPermissionException(msg);
		}

		// Deleting a folder that holds snapshots is refused, with a separate exception depending
		// on whether the caller owns any of them.
		if (existsSnapInGroup.intValue() > 0) {
			if (existsSnapInGroup.intValue() == 1) {
				throw new ExtReportSnapGroupNotEmptyException();
			}
			if (existsSnapInGroup.intValue() == 2) {
				throw new ExtReportExistOthersSnapGroupException();
			}
		}
		try {
			// Only the delete itself runs inside the transaction.
			this.tx.beginRequired();

			getExtReportSnapGroupDao().deleteExtReportSnapGroup(vo.getExtReportSnapGroupType(), snapGroupID, userID);
		} catch (AbstractQingIntegratedException e) {
			this.tx.markRollback();
			throw e;
		} catch (SQLException e) {
			this.tx.markRollback();
			throw new ExtReportSnapManagementException(e);
		} finally {
			this.tx.end();
		}
	}

	/**
	 * 是否存在快照目录
	 * @param snapGroupId 快照目录ID
	 * @throws AbstractQingIntegratedException
	 * @throws SQLException
	 */
	public boolean existSnapGroup(String snapGroupId) throws AbstractQingIntegratedException, SQLException {
		// Plain delegation with no transaction management.
		return getExtReportSnapGroupDao().existSnapGroup(snapGroupId);
	}


	/**
	 * Two passes: first every folder is indexed by id, so a child finds its parent wherever the
	 * parent sits in the list.
	 */
	private List<ExtReportSnapFolderVO> changeGroupDataToTree(List<ExtReportSnapFolderVO> extReportSnapFolderVOS) {
		Map<String, ExtReportSnapFolderVO> idToFolderMap = new HashMap<String, ExtReportSnapFolderVO>(extReportSnapFolderVOS.size());
		List<ExtReportSnapFolderVO> treeExtReportSnapGroupTreeVOS = new ArrayList<ExtReportSnapFolderVO>(extReportSnapFolderVOS.size());

		for (ExtReportSnapFolderVO extReportSnapFolderVO: extReportSnapFolderVOS) {
			idToFolderMap.put(extReportSnapFolderVO.getId(), extReportSnapFolderVO);
		}

		for (ExtReportSnapFolderVO extReportSnapFolderVO: extReportSnapFolderVOS) {
			// A blank or "0" parent makes a root. A parent id missing from the list drops the
			// folder: A(parent 0), B(parent A), C(parent X) returns [A] holding B, and C is
			// absent.
			if (!StringUtils.isBlank(extReportSnapFolderVO.getParentId()) && !"0".equals(extReportSnapFolderVO.getParentId())) {
				ExtReportSnapFolderVO parentFolder = idToFolderMap.get(extReportSnapFolderVO.getParentId());
				if (parentFolder != null) {
					parentFolder.addChild(extReportSnapFolderVO);
				}
			} else {
				treeExtReportSnapGroupTreeVOS.add(extReportSnapFolderVO);
			}
		}
		// Roots keep input order, so any sort done by the caller carries into the top level.
		return treeExtReportSnapGroupTreeVOS;
	}

	/**
	 * Throws a check-failure exception when the lookup itself fails, and a no-permission exception
	 * only when the service answers false.
	 */
	private void checkPermission(String userID, String option) throws AbstractQingIntegratedException, SQLException, ExtReportSnapGroupNoPermissionException, ExtReportSnapCheckPermissionException {
		Boolean result = false;
		try {
			// Any exception in this block, such as a non-numeric userID in Long.valueOf, becomes
			// ExtReportSnapCheckPermissionException.
			AppInfo app = AppMetadataCache.getAppInfo(appID);
			result = PermissionServiceHelper.checkPermission(Long.valueOf(userID), app.getId(),
					QING_RPT_SNAPCENTER, option);
		} catch (Exception e) {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
					"querySnapshotCenterPermissionAbnormal", "查询快照中心权限异常"); //查询快照中心权限异常
			throw new ExtReportSnapCheckPermissionException(msg);
		}
		if (!result.booleanValue()) {
			throw new ExtReportSnapGroupNoPermissionException();
		}
	}

	/**
	 * Resolves snapshot to folder to folder type, with a separate message for a missing snapshot
	 * and for a missing folder.
	 */
	private ExtReportSnapGroupType currentSnapGroupType(String snapId) throws AbstractQingIntegratedException, SQLException, SnapInvalidParamException {
		ExtReportSnapInfoPO snapInfoPO = getExtReportSnapInfoDao().getSnapInfoById(snapId);
		if (snapInfoPO == null) {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
					"theCurrentSnapshotHasBeenDeleted", "该快照不存在或已被删除");//该快照不存在或已被删除
			throw new SnapInvalidParamException(msg);
		}
		ExtReportSnapGroupVO snapGroupVO = getExtReportSnapGroupDao().loadExtReportSnapGroupByGroupId(snapInfoPO.getSnapGroupId(), null);
		if (snapGroupVO == null) {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
					"snapshotDirectoryDoesNotExist", "当前快照所在目录不存在"); //当前快照所在目录不存在
			throw new SnapInvalidParamException(msg);
		}
		return ExtReportSnapGroupType.getSnapTypeByValue(snapGroupVO.getExtReportSnapGroupType());
	}
	public String findSnapGroupByTypeAndName(String snapGroupType, String snapGroupName)
			throws AbstractQingIntegratedException, SQLException {
		// The user comes from the context rather than a parameter, unlike the other methods here;
		// the DAO's result string is returned unchanged.
		String userId = qingContext.getUserId();
		return getExtReportSnapGroupDao().findSnapGroupByTypeAndName(userId,snapGroupType,snapGroupName);
	}
}
