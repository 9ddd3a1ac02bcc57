/*
 * Implements the snapshot-center domain logic for extended reports: it lists snapshots as a tree
 * grouped by snapshot group and report, filters snapshot names, renames, deletes, adds and
 * re-saves snapshots, loads snapshot content, and checks permissions and the module license. Its
 * DAOs and helper domains are built lazily from the executor, transaction manager and QingContext
 * given to the constructor, so all of them share one executor and one transaction. Write paths
 * call tx.beginRequired(), call tx.markRollback() when a step fails, and always call tx.end() in
 * finally. Delete, save and add also hold a lock named per account around the transaction. Report
 * permission comes from the publish records: setPublishOperValue works out the print, export and
 * save flags, and checkUserPermission accepts a visible report or a publish authorization.
 */
package kd.bos.mservice.extreport.snapcenter.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapPeriodType;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapRuntimeInfo;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapSaveInfo;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.lock.ILock;
import com.dornemex.bos.qing.common.lock.LockFactory;
import com.dornemex.bos.qing.common.lock.QingLockRequireException;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.model.PublishOperTypeEnum;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.util.DateUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.extcommon.variant.ExprErr;
import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.managekit.accession.dao.RptOperationRecordDao;
import kd.bos.mservice.extreport.runtime.constant.ExtReportOperCodeEnum;
import kd.bos.mservice.extreport.runtime.exception.SnapErrorCodeEnum;
import kd.bos.mservice.extreport.runtime.exception.SnapInvalidParamException;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapContentDao;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapInfoDao;
import kd.bos.mservice.extreport.snapcenter.dao.impl.ExtReportSnapContentImpl;
import kd.bos.mservice.extreport.snapcenter.dao.impl.ExtReportSnapInfoDaoImpl;
import kd.bos.mservice.extreport.snapcenter.exception.ExtReportSnapManagementException;
import kd.bos.mservice.extreport.snapcenter.exception.ExtReportSnapNoPermissionException;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapInfoPO;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapInfoVO;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportTreeNodeVO;
import kd.bos.mservice.qing.common.security.QingLicenseHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 快照模块领域层 对应领域模型
 */
public class ExtReportSnapInfoDomain {
    /**
     * Application number handed to AppMetadataCache in checkSnapCenterQueryPermission to resolve
     * the app id for the permission check. It is static but not final, so every instance shares
     * it.
     */
    private static String appID = "qing_rpt";//应用id
    /**
     * Form number passed as the entity to PermissionServiceHelper.checkPermission in
     * checkSnapCenterQueryPermission.
     */
    private static final String QING_RPT_SNAPCENTER = "qing_rpt_snapcenter";//表单id
    /**
     * Permission item id passed unchanged to PermissionServiceHelper.checkPermission together with
     * the app id and the form number.
     */
    private static final String QUERY_PUBLIC_SNAP_GROUP_PERMITEMID = "47150e89000000ac";//表单项id
    /**
     * Request context that supplies the current user id, the account id used in lock names and the
     * i18n context used for messages.
     */
    private QingContext qingContext;
    /**
     * Shared executor handed to every DAO and helper domain built lazily below, so all of them run
     * through the same connection handling as tx.
     */
    private IDBExcuter dbExcuter;
    private IExtReportSnapInfoDao snapInfoDao;
    private IExtReportSnapContentDao snapContentDao;
    private RptOperationRecordDao rptOperationRecordDao;
    private IExtReportDao extReportDao;
    /**
     * Transaction manager used by each write method; failures call markRollback and tx.end()
     * always runs in finally.
     */
    private ITransactionManagement tx;
    /**
     * Null until getPublishDomain first needs it; after that one instance is reused for every
     * permission check.
     */
    private CommonPublishDomain publishDomain;
    //快照组领域层对象
    private ExtReportSnapGroupDomain snapGroupDomain;

    /**
     * 构造方法
     * @param dbExcuter
     * @param tx
     * @param qingContext
     */
    public ExtReportSnapInfoDomain(IDBExcuter dbExcuter
            , ITransactionManagement tx
            , QingContext qingContext){
        // Only these three collaborators are set here; every DAO and helper-domain field stays
        // null until its getter creates it.
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
        this.tx = tx;
    }

    /**
     * getter 方法
     * @return
     */
    public CommonPublishDomain getPublishDomain(){
        // Built on first call and then reused, sharing this instance's context, transaction and
        // executor.
        if(publishDomain == null ){
            publishDomain = new CommonPublishDomain(this.qingContext,this.tx,this.dbExcuter);
        }
        return publishDomain;
    }

    /**
     * Private, so other classes reach snapshot records only through this domain's methods and its
     * checks.
     */
    private IExtReportSnapInfoDao getSnapInfoDao(){
        if(this.snapInfoDao == null ){
            this.snapInfoDao = new ExtReportSnapInfoDaoImpl(dbExcuter);
        }
        return this.snapInfoDao;
    }

    public IExtReportSnapContentDao getSnapContentDao(){
        if(this.snapContentDao == null ){
            this.snapContentDao = new ExtReportSnapContentImpl(this.dbExcuter);
        }
        return this.snapContentDao;
    }

    public IExtReportDao getExtReportDao(){
        if(this.extReportDao == null ){
            this.extReportDao = new ExtReportDaoImpl(this.dbExcuter);
        }
        return this.extReportDao;
    }

    /**
     * Unlike the other DAOs, this one also takes the context; deleteSnapInfo uses it to remove the
     * operation records of deleted snapshots.
     */
    public RptOperationRecordDao getRptOperationRecordDao(){
        if(this.rptOperationRecordDao == null ){
            this.rptOperationRecordDao = new RptOperationRecordDao(this.dbExcuter,this.qingContext);
        }
        return this.rptOperationRecordDao;
    }

    /**
     * 快照组领域层
     * @return
     */
    private ExtReportSnapGroupDomain getSnapGroupDomain(){
        // Used only by addSnapshot to confirm that the target snapshot group exists before
        // anything is written.
        if(this.snapGroupDomain == null ){
            this.snapGroupDomain = new ExtReportSnapGroupDomain(this.qingContext,this.tx,this.dbExcuter);
        }
        return this.snapGroupDomain;
    }

    /**
     * 根据用户ID返回所有包含输入文本的快照名称
     * @param userId
     * @param inputText
     * @return
     */
    public List<String> getSnapNameByInputText(String userId, String inputText) throws AbstractQingIntegratedException, SQLException{
        // All the user's snapshot names are loaded and filtered in memory.
        Set<String> allSnapNames = this.getSnapInfoDao().getSnapNameByUserId(userId);
        if(allSnapNames.size() > 0){
            List<String> fuzzySnapNames = new ArrayList<String>(allSnapNames.size());
            for (String snapName : allSnapNames) {
                // Case-sensitive substring match through String.contains; for example "sales"
                // matches "q1_sales" but not "Sales", and an empty input matches every name.
                if(snapName.contains(inputText)){
                    fuzzySnapNames.add(snapName);
                }
            }
            // Returns null, not an empty list, both when the user has no names and when nothing
            // matches. Result order follows the set's iteration order.
            return fuzzySnapNames.size() > 0 ? fuzzySnapNames : null;
        }
        return null;
    }

    /**
     * 快照中心展示报表和快照信息（按照report分组）
     *
     * @param userId
     * @param groupId
     *            传入的快照组id
     * @return 树形结构
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public List<ExtReportTreeNodeVO> loadExtReportSnapInfoByGroupId(String userId, String groupId)
            throws AbstractQingIntegratedException, SQLException {
        // Convenience overload for one group; it wraps the id in a one-element list and delegates.
        return loadExtReportSnapInfoByGroupId(userId, Collections.singletonList(groupId));
    }

    /**
     * Builds one ExtReportTreeNodeVO per (group, report) pair, each holding that pair's snapshots
     * newest first. Snapshots come first from listExtReportSnapInfoByGroupId; listSnapInfoByUserId
     * then adds snapshots in the same groups for the reports it returns, and those nodes get
     * hasPerm false. Returns null when both queries yield nothing.
     */
    public List<ExtReportTreeNodeVO> loadExtReportSnapInfoByGroupId(String userId, List<String> groupIds)
            throws AbstractQingIntegratedException, SQLException {
        List<ExtReportSnapInfoPO> poList = getSnapInfoDao().listExtReportSnapInfoByGroupId(userId, groupIds);
        if (poList == null || poList.isEmpty()) {
            // A new mutable list replaces null or empty results because the no-permission
            // snapshots may be appended to it with addAll below.
            poList = new ArrayList<ExtReportSnapInfoPO>(0);// 后面还需要遍历无权限的关联快照
        }
        // 将树根与树枝分离
        List<ExtReportTreeNodeVO> voList = new ArrayList<ExtReportTreeNodeVO>(poList.size());
        Map<String, ExtReportTreeNodeVO> existReportMap = new HashMap<String, ExtReportTreeNodeVO>(poList.size());
        ExtReportTreeNodeVO reportTreeNodeVO = null;
        // Local formatter, used only for the report-level createTime and modifyTime strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Set<String> reportIds = new HashSet<String>(poList.size());
        // The preset user's name is compared against each report creator's name so that the
        // creator can be shown with the localized preset label instead.
        String systemUserName = IntegratedHelper.getUserName(IntegratedHelper.getPresetUserId());// 系统预置用户
        String presetUsetName = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
                "presetUserName", "管理员");
        // Distinct report ids of the permitted snapshots; they go to listSnapInfoByUserId and are
        // also used to load the report details.
        for (ExtReportSnapInfoPO po : poList) {
            reportIds.add(po.getReportId());
        }
        Map<String, ExtReportVO> reportVOMap = new HashMap<String, ExtReportVO>(reportIds.size());// 报表信息，key为报表id

        // 查询用户被授权的快照组中关联无权限报表的快照
        List<ExtReportSnapInfoPO> noPermPOList = getSnapInfoDao().listSnapInfoByUserId(userId, groupIds, reportIds);
        // Report ids returned by the no-permission query; nodes for these reports get hasPerm
        // false, and the ids are merged into reportIds so their report details are loaded too.
        Set<String> noPermReportIds = new HashSet<String>(16);// 无权限报表id
        if (noPermPOList != null && !noPermPOList.isEmpty()) {// 添加无权限的快照创建信息
            poList.addAll(noPermPOList);
            for (ExtReportSnapInfoPO po : noPermPOList) {
                noPermReportIds.add(po.getReportId());
            }
            reportIds.addAll(noPermReportIds);
        }
        // The empty check comes only after the second query, so a user who sees only no-permission
        // snapshots still gets a tree.
        if (poList.isEmpty()) {
            return null;
        }

        // Reports that the DAO does not return are simply absent from reportVOMap; their nodes
        // later get a blank creator and blank times.
        List<ExtReportVO> extReportVOList = getExtReportDao().loadExtReportByIDS(reportIds);
        for (ExtReportVO extReportVO : extReportVOList) {
            reportVOMap.put(extReportVO.getExtReportID(), extReportVO);
        }
        // sort
        Collections.sort(poList, new Comparator<ExtReportSnapInfoPO>() {
            // Compares o2 to o1, so later create dates sort first. Node order in voList therefore
            // follows each pair's newest snapshot: if report A's newest snapshot is at 10:00 and
            // report B's is at 11:00 in the same group, B's node comes first.
            @Override
            public int compare(ExtReportSnapInfoPO o1, ExtReportSnapInfoPO o2) {
                // 按照时间降序
                return o2.getCreateDate().compareTo(o1.getCreateDate());
            }
        });
        for (ExtReportSnapInfoPO po : poList) {
            // The key combines the group and report ids, so one report in two groups yields two
            // nodes, for example "g1_r9" and "g2_r9".
            String key = po.getSnapGroupId() + '_' + po.getReportId();
            // The first snapshot of a pair creates its node; later snapshots of that pair only
            // append to the existing node's list.
            if ((reportTreeNodeVO = existReportMap.get(key)) == null) {// 没有该报表
                ExtReportVO extReportVO = reportVOMap.get(po.getReportId());
                reportTreeNodeVO = new ExtReportTreeNodeVO(extReportVO);
                String creatorName = "";
                String createTime = "";
                String modifyTime = "";
                String modifierName = "";
                Long createDateTime = null;
                Long modifyDateTime = null;
                // When the report details were not loaded, all four strings stay "" and both
                // timestamps stay null.
                if (extReportVO != null) {
                    creatorName = IntegratedHelper.getUserName(extReportVO.getCreatorId());
                    // A creator whose name equals the system preset user's name is displayed with
                    // the localized preset label.
                    creatorName = systemUserName.equals(creatorName) ? presetUsetName : creatorName;
                    createDateTime = extReportVO.getCreateTime();
                    createTime = createDateTime == null ? "" : sdf.format(createDateTime);
                    modifyDateTime = extReportVO.getModifyTime();
                    modifyTime = modifyDateTime == null ? "" : sdf.format(modifyDateTime);
                    // The modifier shown is the creator's name whenever a modify time exists, and
                    // "" otherwise.
                    modifierName = StringUtils.isBlank(modifyTime) ? "" : creatorName;// 修改时间为空，则修改人为空
                }
                // reportId and snapGroupId come from the snapshot record, so they are filled even
                // when extReportVO is null.
                reportTreeNodeVO.setReportId(po.getReportId());// 无权限的快照分组下的报表，reportTreeNodeVO中无法获取到信息
                reportTreeNodeVO.setCreatorName(creatorName);
                reportTreeNodeVO.setSnapGroupId(po.getSnapGroupId());
                reportTreeNodeVO.setCreateTime(createTime);
                reportTreeNodeVO.setCreateFormatTime(
                        createDateTime == null ? "" : IntegratedHelper.formatDateTime(new Date(createDateTime)));
                reportTreeNodeVO.setModifyTime(modifyTime);
                reportTreeNodeVO.setModifyFormatTime(
                        modifyDateTime == null ? "" : IntegratedHelper.formatDateTime(new Date(modifyDateTime)));
                reportTreeNodeVO.setModifierName(modifierName);

                // hasPerm is decided once per node. Every snapshot in a node shares the node's
                // report, so they share the flag.
                if (noPermReportIds.contains(po.getReportId())) {
                    reportTreeNodeVO.setHasPerm(false);// 组下面所有的快照的hasPerm相同

                } else {
                    reportTreeNodeVO.setHasPerm(true);// 组下面所有的快照的hasPerm相同
                }
                existReportMap.put(key, reportTreeNodeVO);
                voList.add(reportTreeNodeVO);
            }
            // Snapshots are appended in sorted order, so each node's list is newest first.
            List<ExtReportSnapInfoVO> extReportSnapInfoVOList = reportTreeNodeVO.getSnapInfoVOList();

            // 展示创建人，修改人，创建时间，修改时间
            ExtReportSnapInfoVO vo = new ExtReportSnapInfoVO(po);
            // Per-snapshot creator and modifier names are resolved for every snapshot, without the
            // preset-user relabeling applied to report nodes.
            vo.setCreatorName(IntegratedHelper.getUserName(po.getCreatorId()));
            vo.setModifierName(IntegratedHelper.getUserName(po.getModifierId()));
            // Each date is given two string forms, from DateUtils.DateTimeToString and from
            // IntegratedHelper.formatDateTime; a null date becomes "" in both.
            vo.setCreateTime(po.getCreateDate() == null ? "" : DateUtils.DateTimeToString(po.getCreateDate()));
            vo.setCreateFormatTime(po.getCreateDate() == null ? "" : IntegratedHelper.formatDateTime(po.getCreateDate()));
            vo.setModifyTime(po.getModifyDate() == null ? "" : DateUtils.DateTimeToString(po.getModifyDate()));
            vo.setModifyFormatTime(po.getModifyDate() == null ? "" : IntegratedHelper.formatDateTime(po.getModifyDate()));
            extReportSnapInfoVOList.add(vo);
        }
        return voList;
    }

    /**
     * 删除快照
     *
     * @param userId
     * @param snapIds
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     * @throws ExtReportSnapManagementException
     */
    public void deleteSnapInfo(String userId, List<String> snapIds)
            throws AbstractQingIntegratedException, SQLException, ExtReportSnapManagementException {
        // A null or empty list returns at once, without taking a lock or starting a transaction.
        if (snapIds != null && !snapIds.isEmpty()) {
            // The lock name includes the account id, so deletes within one account run one at a
            // time while other accounts proceed in parallel.
            ILock transactionLock = LockFactory
                    .createLock("QingTransactionLockDeleteExtRptSnap" + this.qingContext.getAccountId());
            try {
                // The lock is taken before the transaction begins and released after tx.end() in
                // finally, so the whole transaction runs under the lock.
                transactionLock.lock();
                tx.beginRequired();

                // 先遍历一遍检查权限
                boolean hasPermission = true;
                String noPermSnapName = "";
                // 传入的某些snapId中找到当中snapId所关联的report
                Set<String> reportIds = new HashSet<String>(snapIds.size());
                // First pass only checks permission; nothing is deleted unless every found
                // snapshot passes. Ids with no stored record are skipped here.
                for (String snapId : snapIds) {
                    ExtReportSnapInfoPO snapInfoPO = getSnapInfoDao().getSnapInfoById(snapId);
                    if (snapInfoPO == null) {
                        continue;
                    }
                    reportIds.add(snapInfoPO.getReportId());
                    // A snapshot passes if the user created it or if checkSnapPermission allows
                    // its report. The first failure stops the loop, and that snapshot's name goes
                    // into the exception.
                    if (!snapInfoPO.getCreatorId().equals(userId)
                            &&
                            // 允许用户删除自己创建的快照，即使已没有该报表的权限
                            !checkSnapPermission(userId, snapInfoPO.getReportId())) {
                        hasPermission = false;
                        noPermSnapName = snapInfoPO.getName();
                        break;
                    }
                }
                if (!hasPermission) {
                    throw new ExtReportSnapNoPermissionException(noPermSnapName);
                }

                // Second pass deletes both the info record and the content for every id in the
                // list, including ids that were skipped above as missing.
                for (String snapId : snapIds) {
                    getSnapInfoDao().deleteSnapInfo(null, snapId);
                    getSnapContentDao().deleteSnapContent(snapId);
                }

                //删除操作记录
                this.getRptOperationRecordDao().deleteRecordBySourceIds(snapIds.toArray());
            } catch (AbstractQingIntegratedException e) {
                // Only marks the rollback; the tx.end() in finally then finishes the transaction.
                tx.markRollback();
                throw e;
            } catch (SQLException e) {
                tx.markRollback();
                throw e;
            } catch (QingLockRequireException e) {
                // A failure to acquire the lock, or an interruption, is wrapped in
                // ExtReportSnapManagementException.
                throw new ExtReportSnapManagementException(e);
            } catch (InterruptedException e) {
                throw new ExtReportSnapManagementException(e);
            } finally {
                tx.end();
                transactionLock.unlock();
            }
        }
    }

    /**
     * 重命名快照 (更新快照信息)
     *
     * @param snapInfoVO
     * @param userID
     * @return
     * @throws AbstractQingIntegratedException
     * @throws ExtReportSnapManagementException
     * @throws SnapInvalidParamException
     */
    public String updateSnapInfo(ExtReportSnapInfoVO snapInfoVO, String userID)
            throws AbstractQingIntegratedException, ExtReportSnapManagementException, SnapInvalidParamException {
        // Permission is checked against the VO's reportId and then, when a snapId is given and the
        // stored record exists, against the stored snapshot's report, so both must pass. For
        // example, if the VO names allowed report R1 but the stored snapshot belongs to R2 and R2
        // is not allowed, the update is refused.
        boolean hasPermission = checkSnapPermission(userID, snapInfoVO.getReportId());
        if (hasPermission && !StringUtils.isEmpty(snapInfoVO.getSnapId())) {
            ExtReportSnapInfoPO storedSnapInfoPO;
            try {
                storedSnapInfoPO = getSnapInfoDao().getSnapInfoById(snapInfoVO.getSnapId());
            } catch (SQLException e) {
                // A lookup SQLException is rethrown as SnapInvalidParamException carrying its
                // message.
                throw new SnapInvalidParamException(e.getMessage());
            }
            if (storedSnapInfoPO != null) {
                hasPermission = checkSnapPermission(userID, storedSnapInfoPO.getReportId());
            }
        }
        if (!hasPermission) {
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
                    "notHavePermissionToThisSnapshot", "没有该快照的权限");
            throw new ExtReportSnapNoPermissionException(msg);
        }
        try {
            tx.beginRequired();

            // The save info is rebuilt from the VO, with reportPeriod forced to EMPTY and userID
            // set as both modifier and creator. The id string from saveOrUpdateSnapInfo is
            // returned.
            ExtReportSnapSaveInfo extReportSnapSaveInfo = new ExtReportSnapSaveInfo();
            extReportSnapSaveInfo.setModifierId(userID);
            extReportSnapSaveInfo.setModifyDate(new Date());
            extReportSnapSaveInfo.setSnapId(snapInfoVO.getSnapId());//若快照ID不为空则算更新
            extReportSnapSaveInfo.setSnapName(snapInfoVO.getSnapName());
            extReportSnapSaveInfo.setSnapGroupId(snapInfoVO.getSnapGroupId());
            extReportSnapSaveInfo.setReportId(snapInfoVO.getReportId());
            extReportSnapSaveInfo.setReportPeriod(ExtReportSnapPeriodType.EMPTY);
            extReportSnapSaveInfo.setCreatorId(userID);
            return getSnapInfoDao().saveOrUpdateSnapInfo(extReportSnapSaveInfo);

        } catch (AbstractQingIntegratedException e) {
            tx.markRollback();
            throw e;
        } catch (SnapInvalidParamException e) {
            tx.markRollback();
            throw e;
        } catch (SQLException e) {
            // Here the SQLException is converted to SnapInvalidParamException, while the other two
            // caught types are rethrown unchanged.
            tx.markRollback();
            throw new SnapInvalidParamException(e.getMessage());
        } finally {
            tx.end();
        }
    }

    /**
     * 获取快照
     *
     * @param snapId
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public ExtReportSnapInfoVO getSnapInfoById(String snapId) throws AbstractQingIntegratedException, SQLException {
        // Unlike getSnapInfoPOById, a missing record is not turned into an exception here; the DAO
        // result goes straight into the VO constructor.
        ExtReportSnapInfoPO po = getSnapInfoDao().getSnapInfoById(snapId);

        ExtReportSnapInfoVO extReportSnapInfoVO = new ExtReportSnapInfoVO(po);
        return extReportSnapInfoVO;
    }

    /**
     * 是否有删除更新该快照的权限
     *
     * @param userId
     * @param reportId
     * @return
     */
    public boolean checkSnapPermission(String userId, String reportId) {
        // Returns false when the user id or report id is empty, without any lookup. Beyond that
        // emptiness test, userId is not consulted: checkUserPermission works with the context
        // user.
        boolean result = false;
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(reportId)) {
            try {
                // Any SnapInvalidParamException, whether a plain denial or a failed check, becomes
                // false.
                checkUserPermission(reportId, true);
                result = true;
            } catch (SnapInvalidParamException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 检查用户是否拥有快照通过报表ID操作权限
     *
     * @param reportId              报表ID
     * @param includeReportCreator  是否把报表创建人视为有权限
     * @throws SnapInvalidParamException
     */
    public void checkUserPermission(String reportId, boolean includeReportCreator)
            throws SnapInvalidParamException {

        // With includeReportCreator set, a report that loadExtReportByID finds for the context
        // user grants the right. If none is found and the user has the preset manage permission,
        // the report is looked up again under the preset user id. Otherwise the publish
        // authorization decides.
        boolean hasRight = false;
        try {
            if (includeReportCreator) {
                ExtReportVO reportVO = this.getExtReportDao().loadExtReportByID(reportId, qingContext.getUserId());
                if (reportVO == null
                        && IntegratedHelper.checkExtReportPresetManagePermission(qingContext)) {// 拥有报表管理权限的私有用户
                    reportVO = this.getExtReportDao().loadExtReportByID(reportId,
                            IntegratedHelper.getPresetUserId());
                }
                if (reportVO != null) {
                    hasRight = true;
                }
            }
            if (!hasRight) {
                hasRight = this.getPublishDomain().checkExtReportPublishAuthRight(reportId);
            }
        } catch (Exception e) {
            // Any exception raised during the check is logged and reported as
            // CHECK_USER_RPT_PERM_EXCEPTION, which keeps it distinct from the
            // NO_RPT_PERM_EXCEPTION raised for a plain denial.
            LogUtil.error(MserviceRptMessages.getMLS("checkIfUserHasReportPermissionException", "检查用户是否拥有报表权限异常"), e);
            throw new SnapInvalidParamException(SnapErrorCodeEnum.CHECK_USER_RPT_PERM_EXCEPTION);
        }

        if (!hasRight) {
            throw new SnapInvalidParamException(SnapErrorCodeEnum.NO_RPT_PERM_EXCEPTION);
        }
    }

    /**
     * 检查用户是否拥有快照中心查询权限
     *
     * @throws SnapInvalidParamException
     */
    public void checkSnapCenterQueryPermission()
            throws SnapInvalidParamException {
        boolean hasPermission = false;
        try {
            // The context user id is parsed with Long.valueOf, so a non-numeric id throws
            // NumberFormatException and is reported as QUERY_SNAP_CENTER_PERM_EXCEPTION.
            AppInfo app = AppMetadataCache.getAppInfo(appID);
            hasPermission = PermissionServiceHelper.checkPermission(Long.valueOf(qingContext.getUserId()), app.getId(), QING_RPT_SNAPCENTER, QUERY_PUBLIC_SNAP_GROUP_PERMITEMID);
        } catch (Exception e) {
            LogUtil.error(MserviceRptMessages.getMLS("querySnapshotCenterPermissionAbnormal", "查询快照中心权限异常"), e);
            throw new SnapInvalidParamException(SnapErrorCodeEnum.QUERY_SNAP_CENTER_PERM_EXCEPTION);
        }

        if (!hasPermission) {
            throw new SnapInvalidParamException(SnapErrorCodeEnum.NO_QUERY_SNAP_CENTER_PERM_EXCEPTION);
        }
    }

    /**
     * 检查快照中心模块许可
     *
     * @throws SnapInvalidParamException
     */
    public void checkSnapCenterModule() throws SnapInvalidParamException {
        // Returns normally only when the license helper reports true. A false result falls through
        // to NO_SNAP_CENTER_MODULE_PERM_EXCEPTION after the try block, while an exception maps to
        // SNAP_CENTER_MODULE_EXCEPTION.
        try {
            boolean hasSnapCenterModule = QingLicenseHelper.checkQingReportSnapCenterModule();
            if (hasSnapCenterModule) {
                return;
            }
        } catch (Exception e) {
            LogUtil.error(MserviceRptMessages.getMLS("checkSnapshotCenterModuleLicenseException", "检测快照中心模块许可异常"), e);
            throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_CENTER_MODULE_EXCEPTION);
        }
        throw new SnapInvalidParamException(SnapErrorCodeEnum.NO_SNAP_CENTER_MODULE_PERM_EXCEPTION);
    }

    /**
     * 检查快照是否存在，不存在则抛出异常
     *
     * @param snapId
     */
    public void checkSnapExist(String snapId)
            throws SnapInvalidParamException, AbstractQingIntegratedException, SQLException {
        // The record is fetched only for its side effect: SNAP_NOT_EXIST_EXCEPTION when it is
        // missing.
        this.getSnapInfoPOById(snapId);
    }

    public ExtReportSnapInfoPO getSnapInfoPOById(String snapId)
            throws SnapInvalidParamException, AbstractQingIntegratedException, SQLException {
        ExtReportSnapInfoPO snapInfoPO = getSnapInfoDao().getSnapInfoById(snapId);
        if (snapInfoPO == null) {
            throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_NOT_EXIST_EXCEPTION);
        }
        return snapInfoPO;
    }

    /**
     * 快照组是否存在快照(包含根目录)
     *
     * @param snapGroupID
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public boolean existsExtReportSnapInGroup(String snapGroupID) throws AbstractQingIntegratedException, SQLException {
        return getSnapInfoDao().existsExtReportSnapInGroup(snapGroupID);
    }

    /**
     * 保存快照
     *
     * @param userId   用户id
     * @param reportId 报表id
     * @param snapId   快照id
     * @param data     快照二进制数据
     * @throws Exception
     */
    public void saveSnapData(String userId, String reportId, String snapId, byte[] data) throws Exception {
        // 检查用户是否有快照中心的权限
        this.checkSnapCenterQueryPermission();

        // 检查是否存在该快照
        ExtReportSnapInfoPO snapInfoPO = this.getSnapInfoPOById(snapId);

        // 检查用户是否有该快照关联报表的权限
        this.checkSaveSnapPermission(snapInfoPO.getReportId());

        // By this point the snapshot-center permission, the snapshot's existence and the save
        // permission on the stored snapshot's report have all been checked, in that order; the
        // blank-id checks follow them.
        if (StringUtils.isBlank(userId)) {
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "userIDIsEmpty",
                    "用户ID为空");
            throw new SnapInvalidParamException(msg);
        }

        if (StringUtils.isBlank(snapId)) {
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "snapshotIDIsEmpty",
                    "快照ID为空");
            throw new SnapInvalidParamException(msg);
        }
        // 因为会有两个操作（保存快照信息、保存快照数据），所以使用事务，保证操作原子性
        ILock transactionLock = LockFactory
                .createLock("QingTransactionLockSaveSnapshot" + this.qingContext.getAccountId());
        try {
            // Same lock name as addSnapshot, so saves and adds within one account wait on each
            // other.
            transactionLock.lock();
            tx.beginRequired();

            // 更新Update_date和Modifer
            getSnapInfoDao().updateSnapModifyInfo(userId, snapId);
            // 保存快照data
            getSnapContentDao().saveSnapContent(snapId, data);
        } catch (Exception e) {
            // Any failure marks the rollback and is rethrown unchanged; the info update and the
            // content save commit or roll back together.
            tx.markRollback();
            throw e;
        } finally {
            tx.end();
            transactionLock.unlock();
        }
    }

    /**
     * 添加快照
     *
     * @param extReportSnapSaveInfo
     * @param data
     * @throws Exception
     */
    public void addSnapshot(ExtReportSnapSaveInfo extReportSnapSaveInfo, byte[] data) throws Exception {
        // 检查用户是否有快照中心的权限
        this.checkSnapCenterQueryPermission();

        // 检查快照是否存在
        if (extReportSnapSaveInfo.getOldSnapId() != null) {
            // The old snapshot id is only checked for existence; an id that is set but has no
            // record raises SNAP_NOT_EXIST_EXCEPTION.
            this.checkSnapExist(extReportSnapSaveInfo.getOldSnapId());
        }

        // 检查用户是否有该快照,关联的报表的权限
        this.checkSaveSnapPermission(extReportSnapSaveInfo.getReportId());

        // 检查快照名为空
        if (StringUtils.isEmpty(extReportSnapSaveInfo.getSnapName())) {
            // Name checks run in order: empty, longer than 50 characters, pattern, then reserved
            // words; the first one that fails decides the error code.
            throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_NAME_NULL_EXCEPTION);
        }
        // 检查快照名 不能超过50字符
        if (extReportSnapSaveInfo.getSnapName().length() > 50) {
            throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_NAME_LENGTH_EXCEPTION);
        }
        if (!Pattern.matches("^([\u4e00-\u9fa5a-zA-Z_])[\u4e00-\u9fa5a-zA-Z0-9_]*$",
                extReportSnapSaveInfo.getSnapName())) {// 首位必须是大小写字母下划线或汉字之一，名称可包含大小写字母下划线汉字数字
            throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_NAME_INVALID_EXCEPTION);
        }
        // 名称中不能出现null、true、false单词
        Pattern pattern = Pattern.compile("\\b(null|true|false)\\b", Pattern.CASE_INSENSITIVE);
        // Matches use word boundaries and ignore case: "TRUE" is rejected, but "null_x" is not,
        // because the underscore is a word character and leaves no boundary after "null".
        Matcher matcher = pattern.matcher(extReportSnapSaveInfo.getSnapName());
        if (matcher.find()) {
            // The "#1" placeholder in the message template is replaced with the rejected name.
            String message = SnapErrorCodeEnum.SNAP_NAME_INVALID_EXCEPTION_2.getMessage()
                    .replace("#1", extReportSnapSaveInfo.getSnapName());
            throw new SnapInvalidParamException(message, SnapErrorCodeEnum.SNAP_NAME_INVALID_EXCEPTION_2.getCode());
        }

        // 检查快照组id为空
        if (StringUtils.isEmpty(extReportSnapSaveInfo.getSnapGroupId())) {
            throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_GROUP_NULL_EXCEPTION);
        }

        // 检查快照关联的报表为空
        if (StringUtils.isEmpty(extReportSnapSaveInfo.getReportId())) {
            throw new SnapInvalidParamException(SnapErrorCodeEnum.REPORT_NOT_FOUND_EXCEPTION);
        }

        // 检查传入的创建人id是否为空
        if (StringUtils.isEmpty(extReportSnapSaveInfo.getCreatorId())) {
            throw new SnapInvalidParamException(SnapErrorCodeEnum.USER_NOT_FOUND_EXCEPTION);
        }

        // A missing report period defaults to EMPTY before the save.
        if (null == extReportSnapSaveInfo.getReportPeriod()) {
            extReportSnapSaveInfo.setReportPeriod(ExtReportSnapPeriodType.EMPTY);
        }

        // A single Date is used for both creation and modification, so a new snapshot starts with
        // equal timestamps and with its creator as modifier.
        Date now = new Date();
        extReportSnapSaveInfo.setCreateDate(now);
        extReportSnapSaveInfo.setModifierId(extReportSnapSaveInfo.getCreatorId());
        extReportSnapSaveInfo.setModifyDate(now);

        // Receives the id from saveOrUpdateSnapInfo and keys the content row; it is not returned
        // to the caller.
        String snapId = null;
        // 因为会有两个操作（保存快照信息、保存快照数据），所以使用事务，保证操作原子性
        ILock transactionLock = LockFactory
                .createLock("QingTransactionLockSaveSnapshot" + this.qingContext.getAccountId());
        try {
            transactionLock.lock();
            tx.beginRequired();

            // The group is checked inside the lock and the transaction, so a missing group aborts
            // before any write and still goes through markRollback.
            boolean existSnapGroup = this.getSnapGroupDomain().existSnapGroup(extReportSnapSaveInfo.getSnapGroupId());
            if (!existSnapGroup) {
                throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_GROUP_NOT_FOUND_EXCEPTION);
            }

            // 1:保存快照信息返回快照id
            snapId = getSnapInfoDao().saveOrUpdateSnapInfo(extReportSnapSaveInfo);

            // 2:保存快照data
            getSnapContentDao().saveSnapContent(snapId, data);
        } catch (Exception e) {
            tx.markRollback();
            throw e;
        } finally {
            tx.end();
            transactionLock.unlock();
        }
    }

    /**
     * 根据快照ID获取关联的快照信息 控制层调用
     *
     * @param snapId
     * @throws SQLException
     * @throws AbstractQingIntegratedException
     * @throws SnapInvalidParamException
     */
    public ExtReportSnapRuntimeInfo loadSnapInfo(String snapId)
            throws SnapInvalidParamException, AbstractQingIntegratedException, SQLException {

        // A missing snapshot raises SNAP_NOT_EXIST_EXCEPTION; otherwise the result carries only
        // the print, export and save flags for the snapshot's report.
        ExtReportSnapInfoPO snapInfoPO = getSnapInfoDao().getSnapInfoById(snapId);
        if (snapInfoPO == null) {
            throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_NOT_EXIST_EXCEPTION);
        }

        ExtReportSnapRuntimeInfo runtimeInfo = new ExtReportSnapRuntimeInfo();
        this.setPublishOperValue(snapInfoPO.getReportId(), runtimeInfo);
        return runtimeInfo;

    }

    /**
     * 查询快照content(区分单张或多张)
     *
     * @param isSingle 是否是单张数据,单张则遇到第一条有效数据就返回
     */
    public byte[][] loadSnapContents(String srcReportId, String reportGroupName, String reportName, String snapType,
                                     String snapGroupName, String snapName, boolean isSingle) throws SQLException,
            AbstractQingIntegratedException, SnapInvalidParamException, SyntaxErrorException {
        // Remains null when no content rows are found.
        byte[][] result = null;
        //快照查询权限
        this.checkSnapCenterQueryPermission();
        // Content is looked up for the context user by report group, report, type, snapshot group
        // and snapshot names.
        List<byte[]> snapContents = getSnapContentDao().loadSnapContents(qingContext.getUserId(), reportGroupName,
                reportName, snapType, snapGroupName, snapName);

        if (snapContents != null && !snapContents.isEmpty()) {
            // The array is sized to the row count; with isSingle set, copying stops after the
            // first row.
            result = new byte[snapContents.size()][];
            for (int i = 0; i < snapContents.size(); i++) {
                result[i] = snapContents.get(i);
                if (isSingle) {
                    break;
                }
            }
        } else {
            LogUtil.error("[SNAPSHOT]" + MserviceRptMessages
                    .getMLS("functionParsingExceptionSnapshotDataIsNull", "函数解析异常,快照数据为空"));
            // An empty result is logged and reported through ExprErr.goError with a fixed code and
            // a localized message.
            ExprErr.goError(8388608L,
                    MserviceRptMessages.getMLS("snapshotDataIsNull", "快照数据为空"));
        }

        return result;
    }

    /**
     * 检查用户是否拥有该报表的保存快照权限
     *
     * @param reportId 报表
     * @throws SnapInvalidParamException
     */
    private void checkSaveSnapPermission(String reportId)
            throws SnapInvalidParamException {

        // Only the save-snapshot flag matters here. An exception while computing the flags maps to
        // CHECK_USER_RPT_PERM_EXCEPTION, and a false flag maps to NO_RPT_PERM_EXCEPTION.
        boolean hasSaveSnapPermission = false;
        try {
            ExtReportSnapRuntimeInfo runtimeInfo = new ExtReportSnapRuntimeInfo();
            this.setPublishOperValue(reportId, runtimeInfo);
            hasSaveSnapPermission = runtimeInfo.isHasSaveSnapshotPermission();
        } catch (Exception e) {
            throw new SnapInvalidParamException(SnapErrorCodeEnum.CHECK_USER_RPT_PERM_EXCEPTION);
        }

        if (!hasSaveSnapPermission) {
            throw new SnapInvalidParamException(SnapErrorCodeEnum.NO_RPT_PERM_EXCEPTION);
        }
    }

    /**
     * 判断对每张报表是否有导出、打印和保存快照权限
     *
     * @param reportId
     * @param runtimeInfo
     * @throws SQLException
     * @throws AbstractQingIntegratedException
     */
    private void setPublishOperValue(String reportId, ExtReportSnapRuntimeInfo runtimeInfo)
            throws SQLException, AbstractQingIntegratedException {
        // All three flags start false, so a report with no publish records, or none the user is
        // authorized for, grants nothing.
        runtimeInfo.setHasPrintPermission(false);
        runtimeInfo.setHasExportPermission(false);
        runtimeInfo.setHasSaveSnapshotPermission(false);

        List<PublishPO> publishPOList = this.getPublishDomain().loadPublishInfos(reportId, null);
        for (PublishPO publishPO : publishPOList) {

            // Only publish records the user is authorized for contribute. Flags are OR-ed across
            // records, so one record that leaves an operation unrestricted grants it.
            boolean hasRight = this.getPublishDomain().checkPublishAuthRight(publishPO);
            if (hasRight) {
                Map<String, Integer> noOperValueMap = this.getPublishDomain().loadPublishOperList(publishPO.getId(),
                        null, true, false);
                // Only the QING_RPT entry of the restriction map is read. A missing entry means no
                // restriction, so all three flags are set and the loop stops.
                Integer noOperAuthValue = noOperValueMap.get(PublishOperTypeEnum.QING_RPT.getType());
                if (noOperAuthValue == null) {// noOperAuthValue为空表示不限制导出、打印和保存快照
                    runtimeInfo.setHasExportPermission(true);
                    runtimeInfo.setHasPrintPermission(true);
                    runtimeInfo.setHasSaveSnapshotPermission(true);
                    break;
                }
                // A true result from these ExtReportOperCodeEnum checks means the operation is
                // restricted, so each flag is set when its check returns false. For example, if
                // record A restricts only print, export and save become true; if record B
                // restricts only export, print becomes true as well, and the loop then stops.
                if (!ExtReportOperCodeEnum.hasExportPermission(noOperAuthValue)) {// 如果导出权限不控制.
                    runtimeInfo.setHasExportPermission(true);
                }
                if (!ExtReportOperCodeEnum.hasPrintPermission(noOperAuthValue)) {// 如果打印权限不控制
                    runtimeInfo.setHasPrintPermission(true);
                }
                if (!ExtReportOperCodeEnum.hasSaveSnapshotPermission(noOperAuthValue)) {// 如果保存快照权限不控制
                    runtimeInfo.setHasSaveSnapshotPermission(true);
                }
            }

            // Stops early once all three flags are true; any remaining records are not examined.
            if (runtimeInfo.isHasExportPermission() && runtimeInfo.isHasPrintPermission()
                    && runtimeInfo.isHasSaveSnapshotPermission()) {// 如果导出、打印和保存快照权限都不控制
                break;
            }
        }
    }
}
