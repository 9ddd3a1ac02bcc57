/*
 * Hands report items (ext reports, data sets and publish entries) from their creator over to
 * another user, and lists those items and past handover records. The handOver method checks
 * permission, locks on the owner of the first item and opens a transaction. Within it, the method
 * records an operation, splits the items by source type and orders ext reports and data sets so
 * that linked items come first. It then passes each group to its own sub-domain through one shared
 * context map and saves two messages. All collaborators are built lazily from the context,
 * transaction manager, executor and schedule engine given to the constructor.
 */
package kd.bos.mservice.extreport.handover.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.common.lock.ILock;
import com.dornemex.bos.qing.common.lock.LockFactory;
import com.dornemex.bos.qing.handover.exception.HandOverException;
import com.dornemex.bos.qing.handover.exception.HandOverNoPermissionException;
import com.dornemex.bos.qing.handover.model.HandOverOpeation;
import com.dornemex.bos.qing.handover.model.HandOverRecordVO;
import com.dornemex.bos.qing.handover.model.HandOverVO;
import com.dornemex.bos.qing.handover.model.SourceTypeEnum;
import com.dornemex.bos.qing.message.domain.MessageDomain;
import com.dornemex.bos.qing.message.exception.MessageParamErrorException;
import com.dornemex.bos.qing.message.model.AppTypeEnum;
import com.dornemex.bos.qing.message.model.BizTypeEnum;
import com.dornemex.bos.qing.message.model.MessageLevelTypeEnum;
import com.dornemex.bos.qing.message.model.MessageTypeEnum;
import com.dornemex.bos.qing.message.model.vo.SaveMessageVo;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.LogUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.handover.dao.HandOverDao;
import kd.bos.mservice.extreport.handover.dao.impl.HandOverDaoImpl;
import kd.bos.mservice.extreport.handover.model.RptHandOverBO;
import kd.bos.mservice.extreport.imexport.exporter.domain.ExportDataSetDomain;
import kd.bos.mservice.extreport.imexport.exporter.domain.ExportExtReportDomain;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportGroupDaoImpl;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Not tied to a thread or session by itself; every collaborator it creates shares the four objects
 * passed to the constructor.
 */
public class HandOverDomain {
    //报表APPID
    private static String appID = "qing_rpt";
    //移交权限的表单标识
    private static final String QING_RPT_HANDOVER = "qing_rpt_handover";
    //查看移交列表的权限项ID
    private static final String QUERY_HANDOVER_PERMITEMID = "47150e89000000ac";

    private QingContext qingContext;

    private ITransactionManagement tx;

    private IDBExcuter dbExcuter;

    private IScheduleEngine scheduleEngine;

    /**
     * This field and the fields below are null until their getter first runs; after that the same
     * instance is reused for the life of this object.
     */
    private HandOverDao handOverDao;

    private IExtReportGroupDao extreportGroupDao;

    /**
     * One sub-domain per item category; doHandOver calls them in the fixed order data set, ext
     * report, publish.
     */
    private AbstractHandOverDomain dataSetHandOverDomain;

    private AbstractHandOverDomain extReportHandOverDomain;

    private AbstractHandOverDomain sourceDelPublishHandOverDomain;

    private ExportExtReportDomain exportExtReportDomain;

    private ExportDataSetDomain exportDataSetDomain;

    private MessageDomain messageDomain;

    /**
     * Prefix only; handOver appends the owner's user id, so handovers of the same owner contend
     * for one lock while different owners do not.
     */
    private static final String HAND_OVER_LOCK_KEY= "qing_rpt_hand_over_lock_key_";

    /**
     * Only stores the arguments; no DAO or sub-domain is created until a getter needs it.
     */
    public HandOverDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter, IScheduleEngine scheduleEngine){
        this.qingContext = qingContext;
        this.tx = tx;
        this.dbExcuter = dbExcuter;
        this.scheduleEngine = scheduleEngine;
    }

    private HandOverDao getHandOverDao(){
        if(handOverDao == null){
            handOverDao = new HandOverDaoImpl(qingContext, dbExcuter);
        }
        return handOverDao;
    }

    /**
     * Protected, unlike the other getters, so a subclass can supply another group DAO.
     */
    protected IExtReportGroupDao getExtReportGroupDao() {
        if (extreportGroupDao == null) {
            extreportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
        }
        return extreportGroupDao;
    }

    private AbstractHandOverDomain getDataSetHandOverDomain(){
        if(dataSetHandOverDomain == null){
            dataSetHandOverDomain = new DataSetHandOverDomain(qingContext, tx, dbExcuter);
        }
        return dataSetHandOverDomain;
    }

    private AbstractHandOverDomain getExtReportHandOverDomain(){
        if(extReportHandOverDomain == null){
            extReportHandOverDomain = new ExtReportHandOverDomain(qingContext, tx, dbExcuter);
        }
        return extReportHandOverDomain;
    }

    private AbstractHandOverDomain getSourceDelPublishHandOverDomain(){
        if(sourceDelPublishHandOverDomain == null){
            sourceDelPublishHandOverDomain = new SourceDelPublishHandOverDomain(qingContext, tx, dbExcuter);
        }
        return sourceDelPublishHandOverDomain;
    }

    private ExportExtReportDomain getExportExtReportDomain(){
        if(exportExtReportDomain == null){
            exportExtReportDomain = new ExportExtReportDomain(qingContext, dbExcuter, scheduleEngine);
        }
        return exportExtReportDomain;
    }

    private ExportDataSetDomain getExportDataSetDomain(){
        if(exportDataSetDomain == null){
            exportDataSetDomain = new ExportDataSetDomain(qingContext, dbExcuter);
        }
        return exportDataSetDomain;
    }

    private MessageDomain getMessageDomain(){
        if(messageDomain == null){
            messageDomain = new MessageDomain(qingContext,tx,dbExcuter);
        }
        return messageDomain;
    }

    /**
     * 根据创建人id查询移交列表
     * @param userId 创建人id
     * @return 结果集
     * @throws  AbstractQingIntegratedException
     * @throws SQLException
     * @throws HandOverException
     */
    public List<HandOverVO> queryDataByUserId(String userId) throws AbstractQingIntegratedException, SQLException, HandOverException {
        // Runs before any query; with no permission, HandOverNoPermissionException is thrown and
        // nothing is loaded.
        checkHandOverPermission();
        List<HandOverVO> handOverVOS = getHandOverDao().queryExtReportDataSetAndPublishInfoByUserId(userId);
        // Caches each group's full path by sourcePathId, so a path id shared by many items is
        // loaded once. If the loader returns null, get() still sees null and the path is loaded
        // again next time.
        Map<String, String> handOverGroupFullPathMap = new HashMap<>(16);
        String groupFullPath = "";
        for(int i = 0; i < handOverVOS.size(); i++){
            HandOverVO handOverVO = handOverVOS.get(i);
            String sourcePathId = handOverVO.getSourcePathId();
            if(null != handOverGroupFullPathMap.get(sourcePathId)){
                groupFullPath = handOverGroupFullPathMap.get(sourcePathId);
            }else{
                groupFullPath = getExtReportGroupDao().loadExtReportGroupFullPathById(sourcePathId);
                handOverGroupFullPathMap.put(sourcePathId,groupFullPath);
            }
            // Mutates the VOs in place; the returned list is the DAO's own list with names filled
            // in.
            handOverVO.setSourcePathName(groupFullPath);
        }
        return handOverVOS;
    }

    /**
     * 移交数据
     * @param rptHandOverVOS 移交数据
     * @throws HandOverException
     * @throws IntegratedRuntimeException
     */
    public void handOver(List<HandOverVO> rptHandOverVOS, String toUserId) throws HandOverException, IntegratedRuntimeException {
        checkHandOverPermission();
        String userId = qingContext.getUserId();
        ILock transactionLock = null;
        try {
            // The owner is taken from the first item only and is used for the lock, the operation
            // record and the sender message. An empty list makes get(0) throw here; the generic
            // catch wraps it, and the lock is still null, so nothing is unlocked.
            String ownerUserId = rptHandOverVOS.get(0).getSourceCreatorId();
            // The lock is taken before the transaction begins and is released only after tx.end()
            // in finally, so the whole transaction runs under it.
            transactionLock = LockFactory.createLock(HAND_OVER_LOCK_KEY+ownerUserId);
            transactionLock.lock();
            tx.beginRequired();

            // Shared with every sub-domain: it holds the receiver, owner, name list and operation
            // id, and doHandOver adds six lookup maps to it.
            Map<String, Object> handOverContext = new HashMap<>(16);

            HandOverOpeation handOverOpeation = new HandOverOpeation();
            //设置移交操作的创建人为当前用户，被移交人为toUserId，当前所有者为ownerUserId
            handOverOpeation.setCreatorId(userId);
            handOverOpeation.setFromUserId(ownerUserId);
            handOverOpeation.setToUserId(toUserId);
            // Inserted first because its id goes into the context and serves as bizId of both
            // messages.
            String handOverOperationId = getHandOverDao().insertHandOverOperation(handOverOpeation);

            // Read only after doHandOver returns; names added to it under "handOverNameList"
            // during the handover end up in the message titles.
            List<String> handOverNameList = new ArrayList<>(8);
            handOverContext.put("toUserId", toUserId);
            handOverContext.put("ownerUserId", ownerUserId);
            handOverContext.put("handOverNameList", handOverNameList);
            handOverContext.put("handOverOperationId",handOverOperationId);
            //进行轻报表的移交
            doHandOver(rptHandOverVOS, handOverContext);
            StringBuilder handOverNameStr = new StringBuilder();
            int countNum = 0;
            int size = handOverNameList.size();
            // Takes at most the first three names, each quoted and followed by "、". For names A,
            // B, C, D this builds “A”、“B”、“C”、 and countNum stops the loop at three.
            for(int i=0;i<handOverNameList.size()&&countNum<3;i++,countNum++){
                handOverNameStr.append("“").append(handOverNameList.get(i)).append("”、");
            }
            if(handOverNameStr.length()>0){
                // Drops the trailing "、" so the example becomes “A”、“B”、“C”; an empty list leaves
                // the string empty.
                handOverNameStr.delete(handOverNameStr.length()-1,handOverNameStr.length());
            }
            // $param1 is the current user (the operator), who may differ from ownerUserId.
            String messageTitleTo = MserviceRptMessages.getMLS("messageTitleHandOverTo","“$param1”向您移交了轻报表$param2")
                                    .replace("$param1",IntegratedHelper.getUserName(userId)).replace("$param2",handOverNameStr);
            String messageTitleFrom = MserviceRptMessages.getMLS("messageTitleHandOverFrom","“$param1”将轻报表$param2")
                                    .replace("$param1",IntegratedHelper.getUserName(userId)).replace("$param2",handOverNameStr);
            // Uses the full size captured before the loop; with four names, both titles gain the
            // suffix with $param3 = 4. With three or fewer names, there is no suffix.
            if(size > 3){
                messageTitleTo+=MserviceRptMessages.getMLS("messageTitleHandOverCommon","等$param3项内容").replace("$param3",size + "");
                messageTitleFrom+=MserviceRptMessages.getMLS("messageTitleHandOverCommon","等$param3项内容").replace("$param3",size + "");
            }
            // Only the owner's title names the receiver; the receiver's title already says who
            // moved the items.
            messageTitleFrom+=MserviceRptMessages.getMLS("messageTitleHandOverToUser","移交给了“$param4”").replace("$param4",IntegratedHelper.getUserName(toUserId));
            //发给受让人一条信息
            saveMessage(toUserId,messageTitleTo,handOverOperationId);
            //发给移交人一条信息
            saveMessage(ownerUserId,messageTitleFrom,handOverOperationId);
        } catch(HandOverException e) {
            // Both branches mark rollback. HandOverException is rethrown unchanged, and any other
            // exception is wrapped so callers see one type.
            tx.markRollback();
            throw e;
        } catch (Exception e) {
            tx.markRollback();
            throw new HandOverException(e);
        } finally {
            // Runs on every path, including the empty-list failure where beginRequired was never
            // reached.
            tx.end();
            if(transactionLock != null) {
                transactionLock.unlock();
            }
        }
    }

    /**
     * 消息中心发送消息
     * @param toUserId 接收人id
     * @param messageTitle 消息内容
     * @param bizId 业务id
     */
    private void saveMessage(String toUserId, String messageTitle, String bizId) throws AbstractQingIntegratedException, SQLException, MessageParamErrorException {
        // One receiver per message; handOver calls this once for the receiver and once for the
        // owner.
        List<String> messageReceiverIdList = new ArrayList<>();
        //接收人
        messageReceiverIdList.add(toUserId);
        SaveMessageVo saveMessageVo = new SaveMessageVo();
        //消息中心跳转等级
        saveMessageVo.setMessageLevel(MessageLevelTypeEnum.NORMAL_LEVEL);
        //消息类型
        saveMessageVo.setMessageType(MessageTypeEnum.BIZ_NEWS);
        //消息标题
        saveMessageVo.setMessageTitle(messageTitle);
        //业务ID
        saveMessageVo.setBizId(bizId);
         //BizType
        saveMessageVo.setBizType(BizTypeEnum.HAND_OVER_NEWS);
        //应用类型
        saveMessageVo.setAppType(AppTypeEnum.qing_rpt);
        //接收人列表
        saveMessageVo.setReceiverIdList(messageReceiverIdList);
        // Uses the no-transaction variant, so the save joins the transaction already opened in
        // handOver.
        getMessageDomain().saveMessageNoTx(saveMessageVo);
    }

    /**
     * 移交入口
     * @param rptHandOverVOS 移交列表
     * @param handOverContext 移交上下文
     * @throws HandOverException
     */
    private void doHandOver(List<HandOverVO> rptHandOverVOS,
                                                 Map<String, Object> handOverContext) throws HandOverException,
                                                                                             AbstractQingIntegratedException,
                                                                                             ExtReportManagementException {
        // Filled by the split: ext reports and data sets come back already ordered, and publish
        // entries keep their input order.
        List<RptHandOverBO> extReportHandOverBOs = new ArrayList<>();
        List<RptHandOverBO> dataSetHandOverBOs = new ArrayList<>();
        List<HandOverVO> publishSourceDelHandOverVOs = new ArrayList<>();


        spiltSelectedHandOverVOList( rptHandOverVOS, extReportHandOverBOs,
                dataSetHandOverBOs, publishSourceDelHandOverVOs);
        // These maps go into the context before any sub-domain runs. Whatever the data set
        // handover puts in them is therefore visible to the ext report and publish handovers that
        // follow.
        Map<String, String> dataSetReferenceIDMap = new HashMap<>(8);
        Map<String, String>  dataSetReferenceNameMap = new HashMap<>(8);
        Map<String, String>  dataSetReferenceGroupNameMap = new HashMap<>(8);
        Map<String, String>  dataSetReferenceGroupIDMap = new HashMap<>(8);
        Map<String, String>  extReportGroupFullPathMap = new HashMap<>(16);
        Map<String, ExtReportGroupVO>  extReportGroupVOMap = new HashMap<>(16);
        handOverContext.put("dataSetReferenceIDMap",dataSetReferenceIDMap);
        handOverContext.put("dataSetReferenceNameMap",dataSetReferenceNameMap);
        handOverContext.put("dataSetReferenceGroupNameMap",dataSetReferenceGroupNameMap);
        handOverContext.put("dataSetReferenceGroupIDMap",dataSetReferenceGroupIDMap);
        handOverContext.put("extReportGroupFullPathMap",extReportGroupFullPathMap);
        handOverContext.put("extReportGroupVOMap",extReportGroupVOMap);
        // Data sets are handed over before ext reports, and publish entries go last.
        try {
            //根据业务类型调用不同的移交接口
            getDataSetHandOverDomain().handOver(rptHandoverBOToVO(dataSetHandOverBOs), handOverContext);
            getExtReportHandOverDomain().handOver(rptHandoverBOToVO(extReportHandOverBOs), handOverContext);
            getSourceDelPublishHandOverDomain().handOver(publishSourceDelHandOverVOs, handOverContext);
        } catch (SQLException e) {
            throw new HandOverException(e);
        } catch (IOException e) {
            throw new HandOverException(e);
        }
    }

    /**
     * A null or empty input gives an empty list, never null, so each sub-domain is always called
     * with a list.
     */
    private List<HandOverVO> rptHandoverBOToVO(List<RptHandOverBO> list){
        List<HandOverVO> handOverVOS = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (RptHandOverBO rptHandOverBO : list) {
                handOverVOS.add(rptHandOverBO.getHandOverVO());
            }
        }
        return handOverVOS;
    }

    private void spiltSelectedHandOverVOList(List<HandOverVO> rptHandOverVOS,
    		List<RptHandOverBO> extReportHandOverBOs,
    		List<RptHandOverBO> dataSetHandOverBOs,
    		List<HandOverVO> publishSourceDelHandOverVOs) {
        // A null or empty input leaves all three output lists empty.
        if (CollectionUtils.isEmpty(rptHandOverVOS)) {
            return;
        }
        Set<String> dataSetHandOverSet = new HashSet<>();
        Map<String, RptHandOverBO> dataSetHandOverMap = new HashMap<>();
        Set<String> reportHandOverSet = new HashSet<>();
        Map<String, RptHandOverBO> reportHandOverMap = new HashMap<>();
        for (int i = 0; i < rptHandOverVOS.size(); i++) {
            HandOverVO rptHandOverVO = rptHandOverVOS.get(i);
            String sourceType = rptHandOverVO.getSourceType();
            String sourceId = rptHandOverVO.getSourceId();
            RptHandOverBO rptHandOverBO = new RptHandOverBO();
            // Ext reports get both link lists from the export domain, but only when it returns
            // true. Otherwise the BO keeps whatever defaults RptHandOverBO gives them.
            if (SourceTypeEnum.EXT_REPORT.getSourceType().equals(sourceType)) {
                List<String> outLinkIds = new ArrayList<>();
                List<String> relativeIds = new ArrayList<>();
                rptHandOverBO.setHandOverVO(rptHandOverVO);
                if (getExportExtReportDomain().collectExtReportOutLinkIds(sourceId,relativeIds , outLinkIds)) {
                    rptHandOverBO.setOutLinkIds(outLinkIds);
                    rptHandOverBO.setRelativeIds(relativeIds);
                }
                // Keyed by sourceId; a duplicate sourceId replaces the earlier BO, so each report
                // is handed over once.
                reportHandOverMap.put(sourceId,rptHandOverBO);
                reportHandOverSet.add(sourceId);
            } else if (SourceTypeEnum.DATA_SET.getSourceType().equals(sourceType)) {
                List<String> relativeIds = new ArrayList<>();
                rptHandOverBO.setHandOverVO(rptHandOverVO);
                if (getExportDataSetDomain().collectDataSetOutLinkIds(sourceId,relativeIds)) {
                    rptHandOverBO.setRelativeIds(relativeIds);
                }
                dataSetHandOverMap.put(sourceId,rptHandOverBO);
                dataSetHandOverSet.add(sourceId);

            } else if (SourceTypeEnum.PUBLISH.getSourceType().equals(sourceType)) {
                publishSourceDelHandOverVOs.add(rptHandOverVO);
            }
        }
        // Ordering runs after all items are read, so links are only followed to items that are
        // part of this handover.
        orderDataSetHandOverVO(dataSetHandOverBOs,dataSetHandOverSet,dataSetHandOverMap);
        orderReportHandOverVO(extReportHandOverBOs,reportHandOverSet,reportHandOverMap);
    }

    /**
     * 在被移交列表中补充轻报表间的级联关系
     * @param extReportHandOverBOs 被移交的轻报表列表
     * @param reportHandOverSet 被移交的轻报表ID集合
     * @param reportHandOverMap 被移交的轻报表VO集合
     */
    private void orderReportHandOverVO(List<RptHandOverBO> extReportHandOverBOs, Set<String> reportHandOverSet, Map<String, RptHandOverBO> reportHandOverMap) {
        // The start order follows HashMap iteration, so report groups with no links between them
        // come out in no fixed order.
        Set<Map.Entry<String, RptHandOverBO>> entrySet = reportHandOverMap.entrySet();
        Iterator<Map.Entry<String, RptHandOverBO>> iterator = entrySet.iterator();
        while(iterator.hasNext()){
            Map.Entry<String, RptHandOverBO> entry = iterator.next();
            RptHandOverBO rptHandOverBO = entry.getValue();
            loopReportRelative(extReportHandOverBOs,reportHandOverSet,rptHandOverBO,reportHandOverMap);
        }
    }

    /**
     * Depth-first walk over outLinkIds that appends each report after the reports it links to. For
     * A→B→C, the result is [C, B, A].
     */
    private void loopReportRelative(List<RptHandOverBO> extReportHandOverBOs, Set<String> reportHandOverSet, RptHandOverBO rptHandOverBO,Map<String, RptHandOverBO> reportHandOverMap) {
        String reportId = rptHandOverBO.getHandOverVO().getSourceId();
        // 移交id集合中删除已经遍历过的轻报表id
        if (!reportHandOverSet.remove(reportId)) {
            // Already visited, or reached again through another link, so it is not added twice.
            return;
        }
        List<String> relativeIds = rptHandOverBO.getOutLinkIds();
        if (CollectionUtils.isNotEmpty(relativeIds)) {
            for (String relativeId : relativeIds) {
                // 判断这个链接的id是否还在名字集合中并且有要移交
                if(reportHandOverSet.contains(relativeId)){
                    RptHandOverBO relativeIdRptHandOverBO = reportHandOverMap.get(relativeId);
                    loopReportRelative(extReportHandOverBOs,reportHandOverSet,relativeIdRptHandOverBO,reportHandOverMap);
                }
            }
        }
        // Appended only after every pending linked report, so linked reports are handed over
        // first.
        extReportHandOverBOs.add(rptHandOverBO);
    }

    /**
     * 在被移交列表中补充数据集间的级联关系
     * @param dataSetHandOverVOs 被移交的数据集列表
     * @param dataSetHandOverSet 被移交的数据集ID集合
     * @param dataSetHandOverMap 被移交的数据集VO集合
     */
    private void orderDataSetHandOverVO(List<RptHandOverBO> dataSetHandOverVOs, Set<String> dataSetHandOverSet,Map<String, RptHandOverBO> dataSetHandOverMap) {
        // Same start order caveat as for reports: iteration follows the HashMap.
        Set<Map.Entry<String, RptHandOverBO>> entrySet = dataSetHandOverMap.entrySet();
        for (Map.Entry<String, RptHandOverBO> entry : entrySet) {
            RptHandOverBO rptHandOverBO = entry.getValue();
            loopDataSetRelative(dataSetHandOverVOs,dataSetHandOverSet,rptHandOverBO,dataSetHandOverMap);
        }
    }

    /**
     * Follows relativeIds rather than outLinkIds. Unlike the report walk, the id leaves the set
     * only after its relatives are processed.
     */
    private void loopDataSetRelative(List<RptHandOverBO> dataSetHandOverVOs, Set<String> dataSetHandOverSet, RptHandOverBO rptHandOverBO,Map<String, RptHandOverBO> dataSetHandOverMap) {
        String dataSetId = rptHandOverBO.getHandOverVO().getSourceId();
        List<String> relativeIds = rptHandOverBO.getRelativeIds();
        if (CollectionUtils.isNotEmpty(relativeIds)) {
            for (String relativeId : relativeIds) {
                // 判断这个链接的id是否还在名字集合中并且有要移交
                if(dataSetHandOverSet.contains(relativeId)){
                    RptHandOverBO relativeIdRptHandOverBO = dataSetHandOverMap.get(relativeId);
                    loopDataSetRelative(dataSetHandOverVOs,dataSetHandOverSet,relativeIdRptHandOverBO,dataSetHandOverMap);
                }
            }
        }
        // 移交id集合中删除已经遍历过的数据集id
        if (dataSetHandOverSet.remove(dataSetId)) {
            dataSetHandOverVOs.add(rptHandOverBO);
        }
    }

    /**
     * 查询移交记录
     * 轻报表和数据集可以直接根据sourceId查询
     * @param handOverVOs
     * @return
     * @throws  AbstractQingIntegratedException
     * @throws SQLException
     * @throws HandOverException
     */
    public List<HandOverRecordVO> queryHandOverRecords(List<HandOverVO> handOverVOs) throws  AbstractQingIntegratedException, SQLException, HandOverException {
        // Same permission item as the other public methods.
        checkHandOverPermission();
        if(handOverVOs.isEmpty()){
            return new ArrayList<>();
        }
        // Only the first item's type is checked. For an ext report or data set, only that first
        // item's sourceId is queried and the rest of the list is ignored.
        HandOverVO firstHandOverVO = handOverVOs.get(0);
        if(SourceTypeEnum.EXT_REPORT.getSourceType().equals(firstHandOverVO.getSourceType()) || SourceTypeEnum.DATA_SET.getSourceType()
                .equals(firstHandOverVO.getSourceType())){
                return getHandOverDao().queryHandOverRecordsBySourceId(firstHandOverVO.getSourceId());
        }
        List<HandOverRecordVO> handOverRecordVO = new ArrayList<>();
        // A set, so a handover source id reached from several publish entries is queried only
        // once. The order of the combined records follows HashSet iteration.
        Set<String> hoSourceIds = new HashSet<>();
        for(HandOverVO handOverVO : handOverVOs){
            // Each publish entry is mapped by pubId and pubType to the source ids of its handovers
            // before any record is loaded.
            hoSourceIds.addAll(getHandOverDao().queryHOSourceId(handOverVO.getPubId(),handOverVO.getPubType()));
        }
        for (String hoSourceId : hoSourceIds) {
            handOverRecordVO.addAll(getHandOverDao().queryHandOverRecordsByHOSourceId(hoSourceId));
        }
        return handOverRecordVO;
    }
    private void checkHandOverPermission() throws HandOverException{
        // Stays false unless the service call succeeds, so any path that skips the call ends in
        // the no-permission exception.
        boolean hasPermission = false;
        try {
            AppInfo app = AppMetadataCache.getAppInfo(appID);
            // The user id must parse as a long; a non-numeric id throws here and is wrapped below.
            hasPermission = PermissionServiceHelper.checkPermission(Long.valueOf(qingContext.getUserId()), app.getId(), QING_RPT_HANDOVER, QUERY_HANDOVER_PERMITEMID);
        } catch (Exception e) {
            // Any lookup or service failure is logged and wrapped as HandOverException rather than
            // reported as missing permission.
            LogUtil.error("查询移交权限异常", e);
            throw new HandOverException(e);
        }
        if(!hasPermission){
            // Thrown outside the try, so it reaches the caller without being wrapped.
            throw new HandOverNoPermissionException();
        }
    }
}
