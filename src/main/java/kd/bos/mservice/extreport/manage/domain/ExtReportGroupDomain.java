/*
 * Manages a user's report groups, the folders that hold reports and data sets, and the tree views
 * built from them. Public save, delete and reorder calls wrap their work in the shared
 * transaction: each failure marks it for rollback and rethrows, and end runs in finally. The
 * "WithoutTx" variants do the same work inside a transaction the caller already owns. The DAOs and
 * export helpers are created lazily over one shared executor. The schedule engine is not set by
 * the constructor and comes only from setScheduleEngine, so it should be set before loading groups
 * or building export trees.
 */
package kd.bos.mservice.extreport.manage.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.common.lock.ILock;
import com.dornemex.bos.qing.common.lock.LockFactory;
import com.dornemex.bos.qing.common.namespace.NameSpace;
import com.dornemex.bos.qing.common.ref.model.PathModel;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.mservice.extreport.imexport.exporter.domain.ExportDataSetDomain;
import kd.bos.mservice.extreport.imexport.exporter.domain.ExportExtReportDomain;
import kd.bos.mservice.extreport.imexport.importer.domain.ImportDomain;
import kd.bos.mservice.extreport.imexport.model.FolderNode;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.dao.IExtRptRefDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportGroupDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtRptRefDaoImpl;
import kd.bos.mservice.extreport.manage.exception.ExtReportGroupNameDuplicateException;
import kd.bos.mservice.extreport.manage.exception.ExtReportGroupNotEmptyException;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.model.ExtReportGroupPO;
import kd.bos.mservice.extreport.manage.model.ExtReportRefPO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;
import kd.bos.mservice.extreport.preset.domain.PresetExtReportManageDomain;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class ExtReportGroupDomain {

	private QingContext qingContext;
	private ITransactionManagement tx;
	private IDBExcuter dbExcuter;
	/**
	 * Stays null until setScheduleEngine is called; it is passed to the importer, the preset
	 * domain and the export domain.
	 */
	private IScheduleEngine scheduleEngine;
	/**
	 * These three are created on first use by their getters, all over the same dbExcuter.
	 */
	private IExtReportGroupDao extreportGroupDao;
	private ExtReportDaoImpl extreportDao;
	private ExtRptRefDaoImpl extRptRefDao;

	/**
	 * App number looked up in the metadata cache to get the app ID for the permission check.
	 */
	private static String APPID = "qing_rpt";
	private static final String QING_RPT_PRESETMANAGE = "qing_rpt_apphome";
	/**
	 * Permission item ID passed unchanged to the permission service together with the
	 * preset-manage entity.
	 */
	private static final String MANAGE_PRESET_GROUP_PERMITEMID = "37=775XZ9K5N";

	private ExportExtReportDomain exportExtReportDomain;
	private ExportDataSetDomain exportDataSetDomain;

	/**
	 * Captures scheduleEngine when first called, so a later setScheduleEngine does not reach an
	 * instance that already exists.
	 */
	private ExportExtReportDomain getExportExtReportDomain() {
		if(exportExtReportDomain==null) {
			exportExtReportDomain = new ExportExtReportDomain(qingContext, dbExcuter, scheduleEngine);
		}
		return exportExtReportDomain;
	}


	private ExportDataSetDomain getExportDataSetDomain() {
		if(exportDataSetDomain==null) {
			exportDataSetDomain = new ExportDataSetDomain(qingContext, dbExcuter);
		}
		return exportDataSetDomain;
	}

	/**
	 * Leaves scheduleEngine null; the DAOs and export domains are built later, on demand.
	 */
	public ExtReportGroupDomain(QingContext qingContext, ITransactionManagement tx,
			IDBExcuter dbExcuter) {

		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
		this.tx = tx;
	}

	private IExtReportGroupDao getExtReportGroupDao() {
		if (extreportGroupDao == null) {
			extreportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
		}
		return extreportGroupDao;
	}

	private IExtReportDao getExtReportDao() {
		if (extreportDao == null) {
			extreportDao = new ExtReportDaoImpl(dbExcuter);
		}
		return extreportDao;
	}

	private IExtRptRefDao getExtRptRefDao() {
		if (extRptRefDao == null) {
			extRptRefDao =new ExtRptRefDaoImpl(dbExcuter);
		}
		return extRptRefDao;
	}

	public void setScheduleEngine(IScheduleEngine scheduleEngine) {
		this.scheduleEngine = scheduleEngine;
	}


	/**
	 * For a new group, the returned ID is the one the inner save writes back into the VO, not the
	 * one passed in. Duplicate-name and integration errors are rethrown as they are; SQL errors
	 * are wrapped.
	 */
	public String saveOrUpdateExtReportGroup(ExtReportGroupVO extreportGroupVO, String userID)
			 throws AbstractQingIntegratedException, ExtReportManagementException {
		String extreportGroupID = null;

		try {
			tx.beginRequired();
			saveOrUpdateExtReportGroupWithoutTx(extreportGroupVO, userID);
			extreportGroupID = extreportGroupVO.getExtReportGroupID();
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} catch (ExtReportGroupNameDuplicateException e) {
			tx.markRollback();
			throw e;
		} finally {
			tx.end();
		}

		return extreportGroupID;
	}

	/**
	 * Creates every missing group along a slash-separated path and returns the group for the last
	 * segment. The map is keyed by partial full path, acts as a cache, and gets new entries added.
	 * Example "A/B" with an empty map: "A" is saved under parent " ", so the map gains "A". Then
	 * "A/B" is saved under A's ID, so the map gains "A/B", and B is returned. Because String.split
	 * drops trailing empty strings, "A/" behaves like "A".
	 */
	public ExtReportGroupVO saveOrUpdateExtReportGroupByFullPathWithoutTx(String groupFullPath,
			Map<String,ExtReportGroupVO> extReportGroupVOMap, String userID) throws AbstractQingIntegratedException, SQLException {
		StringBuilder fullPath = new StringBuilder();
		ExtReportGroupVO ofReportGroupVO = null;

		String[] groupNames = groupFullPath.split("/");

		// Top-level groups are saved with a single-space parent ID, not an empty one.
		String parentId = " ";

		// Walk the path segments, reusing known groups and creating missing ones under the previous segment
		for (int i = 0; i < groupNames.length; i++) {
			String oGroupName = groupNames[i];
			fullPath.append(oGroupName);

			if (null != extReportGroupVOMap.get(fullPath.toString())) {

				ofReportGroupVO = extReportGroupVOMap.get(fullPath.toString());
			} else {

				ofReportGroupVO = new ExtReportGroupVO();
				ofReportGroupVO.setExtReportGroupName(oGroupName);
				ofReportGroupVO.setParentID(parentId);
				try {
					ofReportGroupVO = saveOrUpdateExtReportGroupWithoutTx(ofReportGroupVO, userID);
				} catch (ExtReportGroupNameDuplicateException extReportGroupNameDuplicateException) {
					ofReportGroupVO = loadExtReportGroupByFullPath(fullPath.toString(), userID);
				}
				ofReportGroupVO.setExtreportGroupFullPath(fullPath.toString());
				extReportGroupVOMap.put(fullPath.toString(), ofReportGroupVO);
			}

			fullPath.append("/");
			// Each later segment is created under the group just found or made.
			parentId = ofReportGroupVO.getExtReportGroupID();

		}

		return ofReportGroupVO;
	}

	/**
	 * Copies the VO into a PO with the user as creator and saves it, unless the DAO reports a
	 * clash for this name, parent and user; the group's own ID is passed along with them. It then
	 * lists the reports held in the saved group and rewrites each one's reference record. The new
	 * path is JSON of the user namespace, the report name and the current group name. Finally it
	 * stores the saved ID in the same VO and returns it.
	 */
	public ExtReportGroupVO saveOrUpdateExtReportGroupWithoutTx(ExtReportGroupVO extreportGroupVO, String userID)
			throws ExtReportGroupNameDuplicateException, AbstractQingIntegratedException, SQLException {
		ExtReportGroupPO extreportGroupPO = new ExtReportGroupPO();
		extreportGroupPO.setCreatorID(userID);
		extreportGroupPO.setExtReportGroupID(extreportGroupVO.getExtReportGroupID());
		extreportGroupPO.setExtReportGroupName(extreportGroupVO.getExtReportGroupName());
		extreportGroupPO.setParentID(extreportGroupVO.getParentID());

		String extreportGroupName = extreportGroupPO.getExtReportGroupName();
		String extreportGroupID = extreportGroupPO.getExtReportGroupID();
		String parentID = extreportGroupPO.getParentID();
		if (getExtReportGroupDao().checkExtReportGroupNameExist(extreportGroupID, extreportGroupName, parentID, userID)) {
			throw new ExtReportGroupNameDuplicateException();
		}
		String groupId = getExtReportGroupDao().saveOrUpdateExtReportGroup(extreportGroupPO, userID);

		List<String> extReportGroupIDs = new ArrayList<String>();
		extReportGroupIDs.add(groupId);

		// The list is built from the saved group ID, so a newly created group is covered as well.
		List<ExtReportVO> extReportVOs = getExtReportDao().listExtReports(extReportGroupIDs, userID);
		for (ExtReportVO extReportVO : extReportVOs) {
			ExtReportRefPO extReportRefPO = new ExtReportRefPO();
			PathModel pathModel = new PathModel();
			pathModel.setNameSpace(NameSpace.user.toPersistance());
			pathModel.setName(extReportVO.getExtReportName());
			pathModel.setGroupName(extreportGroupPO.getExtReportGroupName());
			extReportRefPO.setRefToFullPath(JsonUtil.encodeToString(pathModel));
			extReportRefPO.setRefToID(extReportVO.getExtReportID());
			extReportRefPO.setUserID(userID);
			if(ExtRptTypeEnum.DATA_SET.getType().equals(extReportVO.getExtRptType())){
				extReportRefPO.setRefToType(ExtRptTypeEnum.DATA_SET.getType());
			}else if(ExtRptTypeEnum.EXT_REPORT.getType().equals(extReportVO.getExtRptType())){
				extReportRefPO.setRefToType(ExtRptTypeEnum.EXT_REPORT.getType());
			}else{
				// A report that is neither a data set nor an ext report aborts the save, and the
				// transactional caller then rolls back.
				throw new SQLException("something wrong");
			}
			getExtRptRefDao().updateRefToInfoFullPathToID(extReportRefPO);
		}

		extreportGroupVO.setExtReportGroupID(groupId);

		return extreportGroupVO;
	}

	/**
	 * Always asks for the non-empty check, so a group that still holds content raises
	 * ExtReportGroupNotEmptyException and the transaction rolls back.
	 */
	public void deleteExtReportGroup(String extreportGroupID, String userID)
			throws AbstractQingIntegratedException, ExtReportManagementException {

		try {
			tx.beginRequired();
			deleteExtReportGroupWithoutTx(extreportGroupID, userID, true);
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} catch (ExtReportGroupNotEmptyException e) {
			tx.markRollback();
			throw e;
		} finally {
			tx.end();
		}
	}

	/**
	 * A blank ID returns without touching the database. When throwExceptionIfNotEmpty is false, a
	 * non-empty group is deleted too.
	 */
	public void deleteExtReportGroupWithoutTx(String extreportGroupID, String userID, boolean throwExceptionIfNotEmpty)
			throws AbstractQingIntegratedException, SQLException, ExtReportGroupNotEmptyException {

		if (StringUtils.isBlank(extreportGroupID)) {
			return;
		}

		Boolean notEmpty = getExtReportGroupDao().isNotEmpty(extreportGroupID, userID);
		if (notEmpty && throwExceptionIfNotEmpty) {
			throw new ExtReportGroupNotEmptyException();
		}

		getExtReportGroupDao().deleteExtReportGroup(extreportGroupID, userID);
	}

	/**
	 * Runs initDefaultGroup in its own transaction first. It then imports system reports and
	 * preset files; their failures are only logged, so the listing still happens. Finally it
	 * builds the group tree. Users with preset-manage permission get the preset groups placed
	 * ahead of their own. A group with a non-empty parent ID whose parent is not in the list is
	 * neither attached nor returned as a root.
	 */
	@SuppressWarnings("unused")
	public List<ExtReportGroupVO> loadExtReportGroups(String userID) throws AbstractQingIntegratedException, ExtReportManagementException {

		try {
			tx.beginRequired();
			getExtReportGroupDao().initDefaultGroup(userID);
		} catch (SQLException e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} finally {
			tx.end();
		}

		// The importer gets the current transaction, executor and schedule engine; a null engine
		// is passed through unchanged if the setter was never called.
		try {
			ImportDomain imExportDomain = new ImportDomain(qingContext, tx, dbExcuter, scheduleEngine);
			imExportDomain.importExtReportSysRpt(userID);
		} catch (Exception e) {
			LogUtil.error("listExtReportGroup importExtReportSysRpt error",e);
		}
		try {
			PresetExtReportManageDomain presetExtReportManageDomain = new PresetExtReportManageDomain();
			presetExtReportManageDomain.setTx(tx);
			presetExtReportManageDomain.setDbExcuter(dbExcuter);
			presetExtReportManageDomain.setQingContext(qingContext);
			presetExtReportManageDomain.setScheduleEngine(scheduleEngine);

			presetExtReportManageDomain.importFiles();
		} catch (Exception e) {
			LogUtil.error("listExtReportGroup presetImportFiles error",e);
		}
		Boolean bPresetManage = checkPresetManagePermission();

		List<ExtReportGroupVO> parentReportGroupVOs = new ArrayList<>();
		try {
			List<ExtReportGroupVO> extReportGroupVOs = getExtReportGroupDao().listExtReportGroup(userID);
			if (bPresetManage) {
				List<ExtReportGroupVO> presetExtReportGroups = getExtReportGroupDao().listPresetExtReportGroup();
				extReportGroupVOs.addAll(0, presetExtReportGroups);
			}

			// Indexes every group by ID first so that a child can find its parent wherever the two
			// appear in the list. Example: list [B(parent A), A(parent empty)] gives roots [A]
			// with A holding B.
			Map<String, ExtReportGroupVO> categoryMap = new HashMap<String, ExtReportGroupVO>(32);
			for (ExtReportGroupVO extReportGroupVO : extReportGroupVOs) {
				categoryMap.put(extReportGroupVO.getExtReportGroupID(), extReportGroupVO);
			}

			for (ExtReportGroupVO extReportGroupVO : extReportGroupVOs) {
				String parentID = extReportGroupVO.getParentID();
				if (StringUtils.isNotEmpty(parentID)) {
					ExtReportGroupVO parent = categoryMap.get(parentID);
					if (null != parent) {
						parent.addChild(extReportGroupVO);
					}
				} else {
					parentReportGroupVOs.add(extReportGroupVO);
				}
			}
			return parentReportGroupVOs;
		} catch (SQLException e) {
			throw new ExtReportManagementException(e);
		}
	}


	/**
	 * Builds the same tree as loadExtReportGroups, but without default-group setup, imports or
	 * preset groups. SQL errors come back wrapped, not as SQLException.
	 */
	public List<ExtReportGroupVO> listExtReportGroup(String userId) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
		List<ExtReportGroupVO> parentReportGroupVOs = new ArrayList<ExtReportGroupVO>(32);
		try {
			List<ExtReportGroupVO> extReportGroupVOs = getExtReportGroupDao().listExtReportGroup(userId);

			Map<String, ExtReportGroupVO> categoryMap = new HashMap<String, ExtReportGroupVO>(32);
			for (ExtReportGroupVO extReportGroupVO : extReportGroupVOs) {
				categoryMap.put(extReportGroupVO.getExtReportGroupID(), extReportGroupVO);
			}

			for (ExtReportGroupVO extReportGroupVO : extReportGroupVOs) {
				String parentID = extReportGroupVO.getParentID();
				if (StringUtils.isNotEmpty(parentID)) {
					ExtReportGroupVO parent = categoryMap.get(parentID);
					if (null != parent) {
						parent.addChild(extReportGroupVO);
					}
				} else {
					parentReportGroupVOs.add(extReportGroupVO);
				}
			}
			return parentReportGroupVOs;
		} catch (SQLException e) {
			throw new ExtReportManagementException(e);
		}
	}

	/**
	 * A null or empty list returns 0 without taking the lock. Otherwise only ID, order and parent
	 * are copied, and each group is updated inside one transaction. The return value is the number
	 * of groups submitted, not a row count from the DAO.
	 */
	public Integer saveOrderExtReportGroup(List<ExtReportGroupVO> extReportGroupList, String userID)
			throws ExtReportManagementException, AbstractQingIntegratedException {
		if (CollectionUtils.isEmpty(extReportGroupList)) {
			return 0;
		}
		List<ExtReportGroupPO> groupPOList = new ArrayList<ExtReportGroupPO>(extReportGroupList.size());
		ExtReportGroupPO groupPO = null;
		for (ExtReportGroupVO themeGroupVO : extReportGroupList) {
			groupPO = new ExtReportGroupPO();
			groupPO.setExtReportGroupID(themeGroupVO.getExtReportGroupID());
			groupPO.setOrderID(themeGroupVO.getOrderID());
			groupPO.setParentID(themeGroupVO.getParentID());
			groupPOList.add(groupPO);
		}

		// The lock name uses the user ID from the context, not the userID argument, so reorders by
		// the same context user run one at a time.
		ILock transactionLock = LockFactory.createLock(
				"QingTransactionLockSaveOrderExtReportGroup" + qingContext.getUserId());
		boolean succeed = false;

		try {
			// Waits up to 30000 ms; a timeout throws before any update is made.
			succeed = transactionLock.tryLock(30000L);

			if (!succeed) {
				throw new IntegratedRuntimeException("lock QingTransactionLockSaveOrderExtReportGroup time out.");
			}

			tx.beginRequired();
			for (ExtReportGroupPO extReportGroupPO : groupPOList) {
				getExtReportGroupDao().updateExtReportGroupForOrder(extReportGroupPO, userID);
			}
			return groupPOList.size();
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (Exception e) {
			tx.markRollback();
			throw new ExtReportManagementException(e);
		} finally {
			tx.end();
			transactionLock.unlock();
		}

	}

	/**
	 * The permission check decides whether preset reports are merged into the user's reports for
	 * the given groups.
	 */
	public List<ExtReportVO> loadExtReports(List<String> extReportGroupIDList, String userID)
			throws AbstractQingIntegratedException, ExtReportManagementException {
		try {

			Boolean bPresetManage = checkPresetManagePermission();
			if (bPresetManage) {
				return getExtReportDao().listExtReportsUnionPreset(extReportGroupIDList, userID);
			} else {
				return getExtReportDao().listExtReports(extReportGroupIDList, userID);
			}
		} catch (SQLException e) {
			throw new ExtReportManagementException(e);
		}
	}

	/**
	 * The sort field and order are handed to the DAO unchanged; the permission check picks the
	 * query that includes presets.
	 */
	public List<ExtReportVO> loadSortedExtReportByGroupId(String extreportGroupID, String sSortField, String sSortOrder,
			String userID) throws AbstractQingIntegratedException, ExtReportManagementException {
		try {

			Boolean bPresetManage = checkPresetManagePermission();
			if (bPresetManage) {
				return getExtReportDao().loadSortedExtReportUnionPreset(extreportGroupID, sSortField, sSortOrder,
						userID);
			} else {
				return getExtReportDao().loadSortedExtReport(extreportGroupID, sSortField, sSortOrder, userID);
			}

		} catch (SQLException e) {
			throw new ExtReportManagementException(e);
		}
	}


	/**
	 * Builds a folder tree for export from the full group tree, which runs the default-group and
	 * import steps too. Reports are matched to groups through a map from group ID. Group folders
	 * with no reports anywhere beneath them are pruned afterwards.
	 */
	public FolderNode loadExtReportFolderNode(String userID, boolean hasDataSet)
			throws ExtReportManagementException, AbstractQingIntegratedException {
		try {
			FolderNode root = new FolderNode();
			List<ExtReportGroupVO> extReportGroupList = loadExtReportGroups(userID);
			Map<String, List<ExtReportVO>> groupExtReports = getExtReportDao().loadGroupExtReports(userID, hasDataSet);
			for (int i = 0; i < extReportGroupList.size(); i++) {
				ExtReportGroupVO extReportGroupVO = extReportGroupList.get(i);
				addExtReportCategoryToRoot(extReportGroupVO, root, groupExtReports, hasDataSet);
			}
			removeEmptyNode(root);
			return root;
		} catch (SQLException e) {
			throw new ExtReportManagementException(e);
		}
	}


	/**
	 * Adds the group's node to its parent before filling it, then adds the group's reports, then
	 * recurses into its subgroups, so the folder tree mirrors the group tree.
	 */
	private void addExtReportCategoryToRoot(ExtReportGroupVO extReportGroupVO, FolderNode node,
			Map<String, List<ExtReportVO>> groupExtReports, boolean hasDataSet) {
		FolderNode extReportGroupNode = new FolderNode();
		extReportGroupNode.setName(extReportGroupVO.getExtReportGroupName());
		extReportGroupNode.setId(extReportGroupVO.getExtReportGroupID());
		extReportGroupNode.setPreset(extReportGroupVO.isPreset());

		node.addChild(extReportGroupNode);

		List<ExtReportVO> extReportVOList = groupExtReports.get(extReportGroupVO.getExtReportGroupID());
		if (CollectionUtils.isNotEmpty(extReportVOList)) {
			for (int j = 0; j < extReportVOList.size(); j++) {
				ExtReportVO extReportVO = extReportVOList.get(j);
				FolderNode extReportChildNode = new FolderNode();
				extReportChildNode.setName(extReportVO.getExtReportName());
				extReportChildNode.setId(extReportVO.getExtReportID());
				extReportChildNode.setDesc(extReportVO.getDescription());
				extReportChildNode.setDataSetType(extReportVO.getDataSetType());
				extReportChildNode.setExtRptType(extReportVO.getExtRptType());
				extReportChildNode.setTemplateType(extReportVO.getTemplateType());
				extReportChildNode.setPreset(extReportVO.isPreset());

				// When data sets are included, a report is added only if its collector returns
				// true, and its related and out-link IDs are recorded on the node. A report of any
				// other type leaves shouldExport false and is left out.
				if (hasDataSet) {
					boolean shouldExport = false;
					if (ExtRptTypeEnum.EXT_REPORT.getType().equals(extReportVO.getExtRptType())) {
						List<String> outLinkIds = new ArrayList<String>();
						List<String> relativeIds = new ArrayList<String>();
						shouldExport = getExportExtReportDomain().collectExtReportOutLinkIds(extReportVO.getExtReportID(),
								 relativeIds, outLinkIds);
						extReportChildNode.setOutLinkIds(outLinkIds);
						extReportChildNode.setRelativeIds(relativeIds);
					} else if (ExtRptTypeEnum.DATA_SET.getType().equals(extReportVO.getExtRptType())) {
						List<String> relativeIds = new ArrayList<String>();
						shouldExport = getExportDataSetDomain().collectDataSetOutLinkIds(extReportVO.getExtReportID(), relativeIds);
						extReportChildNode.setRelativeIds(relativeIds);
					}
					if (shouldExport) {
						extReportGroupNode.addChild(extReportChildNode);
					}
				} else {

					extReportGroupNode.addChild(extReportChildNode);
				}
			}
		}

		List<ExtReportGroupVO> extReportGroupVOChildren = extReportGroupVO.getChildren();
		if (CollectionUtils.isNotEmpty(extReportGroupVOChildren)) {
			for (int j = 0; j < extReportGroupVOChildren.size(); j++) {
				ExtReportGroupVO extReportGroupVOChild = extReportGroupVOChildren.get(j);
				addExtReportCategoryToRoot(extReportGroupVOChild, extReportGroupNode, groupExtReports, hasDataSet);
			}
		}

	}

	// Removes group nodes (no report type) that have no children left
	private void removeEmptyNode(FolderNode node) {
		List<FolderNode> children = node.getChildren();
		if (CollectionUtils.isNotEmpty(children)) {
			Iterator<FolderNode> iterator = children.iterator();
			while (iterator.hasNext()) {
				FolderNode oChild = iterator.next();
				// Recurses first, so the emptiness test sees the child after its own children were
				// pruned. Example: root > G1 > G2 with no reports removes G2, which leaves G1
				// empty, so G1 is removed too. Report nodes carry a type and stay. The root node
				// itself is never removed.
				if (oChild != null && oChild.getChildren() != null) {
					removeEmptyNode(oChild);
					if (oChild.getChildren().size() == 0) {
						if (oChild.getExtRptType() == null) {
							iterator.remove();
						}
					}
				} else if (oChild != null) {
					if (oChild.getExtRptType() == null) {
						iterator.remove();
					}
				}
			}
		}
	}

	public ExtReportGroupVO loadExtReportGroupByFullPath(String groupNameFullPath, String userID)
			throws AbstractQingIntegratedException, SQLException {
		return getExtReportGroupDao().loadExtReportGroupByFullPath(groupNameFullPath, userID);
	}

	/**
	 * Any exception, for example a context user ID that is not numeric or an app missing from the
	 * cache, is logged and the method returns false.
	 */
	public boolean checkPresetManagePermission() {
		boolean hasPermission = false;
		try {
			AppInfo app = AppMetadataCache.getAppInfo(APPID);
			hasPermission = PermissionServiceHelper.checkPermission(Long.valueOf(this.qingContext.getUserId()), app.getId(), QING_RPT_PRESETMANAGE, MANAGE_PRESET_GROUP_PERMITEMID);
		} catch (Exception e) {
			LogUtil.error("获取预置管理权限异常", e);
		}
		return hasPermission;
	}

}
