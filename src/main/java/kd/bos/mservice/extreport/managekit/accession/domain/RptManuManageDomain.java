/*
 * Builds the menu trees, per-menu counts and paged item lists for a report publication and
 * snapshot management page, passing the work to RptMenuManageDao. getPublishPath loads app-menu
 * nodes keyed by separator-joined paths and links them into a tree. It prunes that tree by the
 * menu search text, then loads analysis-center groups and prunes those with no publication on
 * their path, and finally attaches counts. The ByPath loaders first count rows, let PaginationUtil
 * correct the page request, load that one page and, for publications, set permission info. The DAO
 * and CommonPublishDomain are created lazily on first use and share the executor, transaction and
 * context given to the constructor.
 */
package kd.bos.mservice.extreport.managekit.accession.domain;

import com.dornemex.bos.extreport.snap.model.ExtReportSnapFolderVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.exception.PublishException;
import com.dornemex.bos.qing.publish.model.PublishVO;
import com.dornemex.bos.qing.publish.target.analysiscenter.model.AbstractQingCenterVO;
import com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterGroupVO;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.bos.qing.util.pagination.PaginationRequestData;
import com.dornemex.bos.qing.util.pagination.PaginationUtil;
import com.dornemex.cosmic.ctrl.common.util.CollectionUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.managekit.accession.dao.RptMenuManageDao;
import kd.bos.mservice.extreport.managekit.accession.model.ExtRptTreeNodeModel;
import kd.bos.mservice.extreport.managekit.accession.model.RptDataCallBackTimeVo;
import kd.bos.mservice.extreport.managekit.accession.model.qing.ExtReportSnapFolder;
import kd.bos.mservice.extreport.managekit.accession.model.qing.RptPublishAppMenuFolderNode;
import kd.bos.mservice.extreport.managekit.accession.model.qing.RptPublishTreeMenu;

public class RptManuManageDomain {

    private IDBExcuter dbExcuter;

    private ITransactionManagement tx;

    private QingContext qingContext;

    /**
     * Joins the segments of an app-menu map key; a key holding it names a child whose parent key
     * is everything before its last occurrence.
     */
    public static Character APP_MENU_SEPARTOR = '\7';

    private CommonPublishDomain commonPublishDomain;

    private RptMenuManageDao rptMenuManageDao;

    public RptManuManageDomain(ITransactionManagement tx, IDBExcuter dbExcuter, QingContext qingContext){
        this.dbExcuter = dbExcuter;
        this.tx = tx;
        this.qingContext = qingContext;
    }


    /**
     * Created on first call and reused after that, so every permission lookup runs on the same
     * transaction, executor and context.
     */
    private CommonPublishDomain getCommonPublishDomain(){
        if(commonPublishDomain == null){
            commonPublishDomain = new CommonPublishDomain(this.qingContext, this.tx, this.dbExcuter);
        }

        return  commonPublishDomain;
    }


    /**
     * Created lazily like the publish domain; every DAO query in this class goes through this one
     * instance.
     */
    private RptMenuManageDao getRptMenuManageDao(){
        if(rptMenuManageDao == null ){
            rptMenuManageDao = new RptMenuManageDao(dbExcuter);
        }
        return rptMenuManageDao;
    }


    /***
     * 获取发布结果页左侧菜单
     * @param searchMenuText
     * @param searchDataText
     * @return
     */
    public RptPublishTreeMenu getPublishPath(String searchMenuText, String searchDataText)
            throws AbstractQingIntegratedException, SQLException {
        // The result has three parts: the app-menu tree, the analysis-center tree and the count
        // map, and the count map is null when searchDataText is empty.
        RptPublishTreeMenu publishTreeMenu = new RptPublishTreeMenu();
        //1.加载应用菜单发布树

        Map<String, RptPublishAppMenuFolderNode> appMenuLeave = getRptMenuManageDao().loadAppMenuTree(searchDataText);

        // The returned root is a synthetic node with no data of its own; only its children are
        // real top-level menu nodes.
        RptPublishAppMenuFolderNode menuLeaveTree = changeAppMenuListToTree(appMenuLeave);

        List<RptPublishAppMenuFolderNode> publishChild = menuLeaveTree.getChildren();

        if(StringUtils.isNotEmpty(searchMenuText)){
            // The text is uppercased once here because doCenterMenuFilter uppercases only the
            // display name, not the search text.
            centerMenuFilter(searchMenuText.toUpperCase(), publishChild);
        }

        publishTreeMenu.setAppMenuTree(menuLeaveTree);

        //2.加载分析中心树
        List<QingCenterGroupVO> centerGroupVOs =  getRptMenuManageDao().loadAnalysisMenu();

        Set<String>rptpathIdSet = getRptMenuManageDao().getRptPublishPathIdSet(searchDataText);

        // Runs even without menu text, since the path-id test in doPublishMenuFilter applies
        // regardless, dropping groups that have no publication.
        publishMenuFilter(searchMenuText, rptpathIdSet, centerGroupVOs);

        publishTreeMenu.setCenterTree(centerGroupVOs);

        //3.添加左侧树后每个树下的数量
        Map<String, Map<String, Integer>> countToPathIDMap = getRptPublishCountInAllMenu(searchDataText);

        publishTreeMenu.setCountToMenuMap(countToPathIDMap);

        return publishTreeMenu;
    }

    /**
     * Links every entry to its parent by key prefix, e.g. key "c1" + separator + "a1" is added as
     * a child of the node stored under "c1". Each such parent key must be present in the map, or
     * get returns null and addChild fails. Child order follows the map's iteration order.
     */
    private RptPublishAppMenuFolderNode changeAppMenuListToTree(Map<String, RptPublishAppMenuFolderNode> leave) {

        RptPublishAppMenuFolderNode res = new RptPublishAppMenuFolderNode();
        Iterator<Map.Entry<String, RptPublishAppMenuFolderNode>> iterator = leave.entrySet().iterator();

        ArrayList<RptPublishAppMenuFolderNode> nodes = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, RptPublishAppMenuFolderNode> entry = iterator.next();
            String key = entry.getKey();
            RptPublishAppMenuFolderNode value = entry.getValue();

            // A key without the separator is a top-level node and goes directly under the
            // synthetic root.
            if(key.indexOf(APP_MENU_SEPARTOR) != -1){
                RptPublishAppMenuFolderNode node = leave.get(key.substring(0, key.lastIndexOf(APP_MENU_SEPARTOR)));
                node.addChild(value);
            }else {
                nodes.add(value);
            }
        }
        res.setChildren(nodes);
        return res;

    }

    /**
     * Removes, in place, each top-level group that doPublishMenuFilter rejects; each group's
     * subtree is also pruned in place by that call.
     */
    private <T extends AbstractQingCenterVO> void publishMenuFilter(String searchMenuText,
                                                                    Set<String> rptPathIdSet, List<T> groupVOS) {
        Iterator iterator = groupVOS.iterator();
        while (iterator.hasNext()) {
            T centerVO = (T) iterator.next();
            Boolean keepCurrentNode = doPublishMenuFilter(searchMenuText, rptPathIdSet, centerVO, Boolean.FALSE);
            if (!keepCurrentNode) {
                iterator.remove();
            }
        }
    }

    /**
     * A node survives if its name contains the text (or the text is empty) and its relation id or
     * one of its merge relation ids is in rptPathIdSet, or if any child survives. Once a node or
     * an ancestor matches the text, descendants are tested by path id only. Example: text "SALES",
     * group "Sales" not in the set, child "Q1" in the set: the group matches, the child is checked
     * with null text and kept, so the group is kept through hasChildNode. Children are cast to
     * QingCenterGroupVO on the next call, so they must be of that type.
     */
    private <T extends AbstractQingCenterVO> Boolean doPublishMenuFilter(String searchMenuText, Set<String> rptPathIdSet,
                                                                         T groupVo, Boolean parentMath) {
        QingCenterGroupVO publishNode = (QingCenterGroupVO)groupVo;
        Boolean keepCurrentNode = Boolean.TRUE;
        Boolean currentMath = Boolean.FALSE;
        // Empty or null text lets every name pass, leaving only the path-id test.
        if(StringUtils.isNotEmpty(searchMenuText)){
            if(containsString(publishNode.getName().toUpperCase(), searchMenuText.toUpperCase())){
                currentMath = Boolean.TRUE;
            }else {
              keepCurrentNode = Boolean.FALSE;
            }
        }
        // When the node's own relation id is absent, it still counts as on a path if any merge
        // relation id is in the set.
        if(!rptPathIdSet.contains(publishNode.getRelationId())){
            boolean existInPathId = false;
            if (CollectionUtil.isNullOrEmpty(publishNode.getMergeRelationIds())) {
                keepCurrentNode = Boolean.FALSE;
            } else {
                outer:
                for (String pathId : publishNode.getMergeRelationIds()) {
                    //合并节点存在于路径种有就保留非合并节点
                    if (rptPathIdSet.contains(pathId)) {
                        existInPathId = true;
                        break outer;
                    }
                }
                if(!existInPathId){
                    keepCurrentNode = Boolean.FALSE;
                }
            }
        }
        // Children are removed from the node's own list, so the caller's tree is changed, not
        // copied.
        if (publishNode.getChildren() != null) {
            Boolean hasChildNode = Boolean.FALSE;
            Iterator<AbstractQingCenterVO> iterator = publishNode.getChildren().iterator();
            while (iterator.hasNext()) {
                Boolean keepSunNode = null;
                AbstractQingCenterVO sunNode = iterator.next();
                // Until a match is found the text is passed down; after one, null text with
                // parentMath true lets every descendant skip the name check.
                if(!parentMath && !currentMath){
                    keepSunNode = doPublishMenuFilter(searchMenuText, rptPathIdSet, sunNode, Boolean.FALSE);
                }else {
                    keepSunNode = doPublishMenuFilter(null, rptPathIdSet, sunNode, Boolean.TRUE);
                }
                if(!keepSunNode){
                    iterator.remove();
                }else{
                    hasChildNode = Boolean.TRUE;
                }
            }
            // A failing node is still kept when at least one child survived, so the path from the
            // root to a match stays visible.
            keepCurrentNode = keepCurrentNode || hasChildNode;
        }

        return keepCurrentNode;
    }


    /**
     * Prunes the top-level app-menu nodes in place using doCenterMenuFilter; searchMenuText must
     * already be uppercase.
     */
    private void centerMenuFilter(String searchMenuText, List<RptPublishAppMenuFolderNode> groupVOS) {
        Iterator iterator = groupVOS.iterator();
        while (iterator.hasNext()) {
            RptPublishAppMenuFolderNode RptPublishAppMenuFolderNode = (RptPublishAppMenuFolderNode)iterator.next();
            Boolean keepCurrentNode = doCenterMenuFilter(searchMenuText, RptPublishAppMenuFolderNode);
            if (!keepCurrentNode) {
                iterator.remove();
            }
        }
    }

    /**
     * A node is kept when its display name contains the text and is not one of the three deleted
     * markers. Only a rejected node has its children examined, and a surviving child makes the
     * parent kept again. Children of a kept node are left as they are, even ones carrying a
     * deleted marker.
     */
    private Boolean doCenterMenuFilter(String searchMenuText,RptPublishAppMenuFolderNode groupVo) {

        Boolean keepCurrentNode = Boolean.TRUE;
        // The three marker names and a text mismatch reject the node itself, before its children
        // are looked at.
        if(groupVo.getDisplayName().equals("APP_HAS_BEEN_DELETED") ||groupVo.getDisplayName().equals("CLOUD_HAS_BEEN_DELETED")
                || groupVo.getDisplayName().equals("APP_MENU_HAS_BEEN_DELETED")
                || !containsString(groupVo.getDisplayName().toUpperCase(), searchMenuText)){
            keepCurrentNode = Boolean.FALSE;
        }
        // Skipped for a kept node, so a matching menu keeps its whole subtree unfiltered.
        if(!keepCurrentNode){
            if(groupVo.getChildren() != null){
                Iterator<RptPublishAppMenuFolderNode> iterator = groupVo.getChildren().iterator();
                while (iterator.hasNext()){
                    RptPublishAppMenuFolderNode sunNode = iterator.next();
                    Boolean keepSunNode = doCenterMenuFilter(searchMenuText, sunNode);

                    if(!keepSunNode){
                        iterator.remove();
                    }else{
                        keepCurrentNode = keepSunNode  || keepCurrentNode;
                    }
                }
            }
        }
        return keepCurrentNode;
    }

    /**
     * callBackTime is copied unchanged into the result. For "center" all ids are used as path ids;
     * for "appMenu" the list must have at least four entries, cloud, app, menu and second menu. An
     * empty list or any other pathType leaves data null.
     */
    public RptDataCallBackTimeVo getPublishDataByPath(List<String> relationIds, String pathType, String searchText, String callBackTime, Integer targetPage, Integer pageSize)
            throws AbstractQingIntegratedException, SQLException, PublishException {
        RptDataCallBackTimeVo dataCallBackTimeVo = new RptDataCallBackTimeVo();
        dataCallBackTimeVo.setCallBackTime(callBackTime);
        Object data = null;
        if(CollectionUtils.isNotEmpty(relationIds)) {
            //1.分析中心菜单

            if ("center".equals(pathType)) {
                data = (Map<String, Object>) loadCenterPublishInfosByPath(relationIds, searchText , targetPage, pageSize);
            }else if("appMenu".equals(pathType)){
                String cloudId = relationIds.get(0);
                String appId = relationIds.get(1);
                String appMenuId = relationIds.get(2);
                String appMenuId2 = relationIds.get(3);

                data = (Map<String, Object>) loadAppMenuPublishInfosByPath(cloudId, appId, appMenuId ,appMenuId2,searchText,targetPage,pageSize);
            }
        }

        dataCallBackTimeVo.setData(data);
        return dataCallBackTimeVo;
    }

    /**
     * Paged mode runs only when targetPage and pageSize are both non-null; the map then holds
     * totalRow, currentPage and pageSize as corrected by PaginationUtil rather than the raw input.
     * When the count is zero, data is null and totalRow is 0. Otherwise every matching row is
     * returned with no permission info set.
     */
    private Map<String, Object> loadCenterPublishInfosByPath(List<String> pathIds, String searchText,  Integer targetPage, Integer pageSize)
            throws SQLException, AbstractQingIntegratedException, PublishException {
        List<PublishVO> publishVOS = null;
        Map<String, Object>  res = new HashMap<>();

        if(targetPage != null && pageSize != null){
            Integer publishCardCount = getRptMenuManageDao().getRptCenterPublishInfosCountByPath(pathIds, searchText);
            PaginationRequestData requestData =
                    PaginationUtil.getCorrectRequestData(publishCardCount, targetPage, pageSize);

            if(requestData.getTotalRow() > 0){
                publishVOS = getRptMenuManageDao().loadRptCenterPublishInfoByPath(pathIds, searchText , requestData.getOffSet(), requestData.getPageSize());
                // Permission info is filled only for the loaded page, not in the unpaged branch.
                getCommonPublishDomain().setPublishPermissionInfo(publishVOS, false);
            }
            res.put("totalRow", requestData.getTotalRow());
            res.put("currentPage", requestData.getTargetPage());
            res.put("pageSize", requestData.getPageSize());

        }else {
            publishVOS = getRptMenuManageDao().loadRptCenterPublishInfoByPath(pathIds, searchText , null, null);
        }
        res.put("data", publishVOS);
        return res;
    }

    /**
     * Same count-correct-load pattern as the center loader, but the path is given as four
     * segments, not a list of path ids.
     */
    public Map<String, Object> loadAppMenuPublishInfosByPath(String cloudId, String appId, String appMenuId,String appMenuId2,
                                                             String searchText, Integer targetPage, Integer pageSize)
            throws AbstractQingIntegratedException, SQLException, PublishException {
        List<PublishVO> publishVOs = null;
        Map<String, Object> map = new HashMap<>();
        if(targetPage != null && pageSize != null) {
            Integer publishAppMenuCount = getRptMenuManageDao().getRptAppMenuPublishInfosCountByPath(cloudId ,appId,appMenuId,appMenuId2 ,searchText);
            PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(publishAppMenuCount, targetPage, pageSize);
            if(requestData.getTotalRow() > 0){
                int offset = requestData.getOffSet();
                publishVOs = getRptMenuManageDao().loadRptAppMenuPublishInfoByPath(cloudId ,appId,appMenuId,appMenuId2 ,searchText ,offset,requestData.getPageSize());
                getCommonPublishDomain().setPublishPermissionInfo(publishVOs, false);
            }
            map.put("totalRow", requestData.getTotalRow());
            map.put("currentPage", requestData.getTargetPage());
            map.put("pageSize", requestData.getPageSize());
        }else {
            publishVOs = getRptMenuManageDao().loadRptAppMenuPublishInfoByPath(cloudId ,appId,appMenuId,appMenuId2 ,searchText , null, null);
        }
        map.put("data", publishVOs);
        return map;
    }

    /**
     * Returns null when searchDataText is null or empty, so counts appear only during a data
     * search; otherwise a map with "center" and "appMenu" keys, each holding the DAO's count map.
     */
    public Map<String,Map<String, Integer>> getRptPublishCountInAllMenu(String searchDataText)
            throws AbstractQingIntegratedException, SQLException {
        Map<String,Map<String, Integer>> publishCount = null;

        if(searchDataText == null || searchDataText.length() == 0){
            return publishCount;
        }

        publishCount = new HashMap<>(2);

        //中心发布
        Map<String, Integer> centerPathIDCount = getRptMenuManageDao().getCenterPublishCountAggPath(searchDataText);

        publishCount.put("center",centerPathIDCount);
        //应用菜单发布
        Map<String, Integer> sheetPathIdCount = getRptMenuManageDao().getAppMenuPublishCountAggPath(searchDataText);

        publishCount.put("appMenu",sheetPathIdCount);

        return publishCount;
    }

    /**
     * Unlike getPublishPath, counts are always computed here, even with empty search text, and the
     * folder tree is filtered by the DAO, not in this class.
     */
    public ExtReportSnapFolder getRptSnapMenuTree(String searchMenuText, String searchDataText)
            throws AbstractQingIntegratedException, SQLException {

        ExtReportSnapFolder extReportSnapFolder = new ExtReportSnapFolder();
        //获取目录
        List<ExtReportSnapFolderVO> snapTree = getRptMenuManageDao().loadRptPublicSnapTree(searchMenuText, searchDataText);

        Map<String, Map<String, Integer>>  menuPath = getRptSnapCountInMenuPath(searchDataText, searchMenuText);

        extReportSnapFolder.setSnapshotTree(snapTree);
        extReportSnapFolder.setCountToMenuMap(menuPath);

        return extReportSnapFolder;
    }

    /**
     * Follows the publication loaders' paging pattern but sets no permission info; the page map is
     * wrapped in a result carrying callBackTime.
     */
    public RptDataCallBackTimeVo getRptSnapShotByPath(List<String> pathIds, String searchText, String callBackTime, Integer targetPage, Integer pageSize)
            throws AbstractQingIntegratedException, SQLException{
        RptDataCallBackTimeVo dataCallBackTimeVo = new RptDataCallBackTimeVo();
        dataCallBackTimeVo.setCallBackTime(callBackTime);
        Map<String, Object> res = new HashMap<>();
        List<ExtRptTreeNodeModel> modellist =null;
        if(targetPage != null && pageSize != null){
            Integer totalRows = getRptMenuManageDao().getRptSnapShotCountByPath(pathIds, searchText);
            PaginationRequestData requestData = PaginationUtil.getCorrectRequestData(totalRows, targetPage, pageSize);
            if(requestData.getTotalRow() > 0) {
                modellist = getRptMenuManageDao().loadRptSnapShotByPath(pathIds, searchText, requestData.getOffSet(), requestData.getPageSize());
            }
            res.put("totalRow", requestData.getTotalRow());
            res.put("currentPage", requestData.getTargetPage());
            res.put("pageSize", requestData.getPageSize());
        }else {
            // At least one of targetPage and pageSize is null here, and both are passed to the DAO
            // as they are.
            modellist = getRptMenuManageDao().loadRptSnapShotByPath(pathIds, searchText, targetPage, pageSize);
        }
        res.put("data", modellist);
        dataCallBackTimeVo.setData(res);
        return dataCallBackTimeVo;
    }



    /**
     * Wraps the DAO's counts under the single key "snapMenu", so the result has the same shape as
     * the publish count map.
     */
    public Map<String,Map<String, Integer>> getRptSnapCountInMenuPath(String searchDataText, String searchMenuText)
            throws AbstractQingIntegratedException, SQLException {

        Map<String, Integer> snapCount = getRptMenuManageDao().getRptSnapCountInMenuPath(searchDataText, searchMenuText);
        Map<String, Map<String, Integer>> res = new HashMap<>();
        res.put("snapMenu", snapCount);
        return res;
    }

    /**
     * Returns false for a null or empty source; the match is case-sensitive, which is why callers
     * uppercase the text first.
     */
    private boolean containsString(String source, String target) {
        if(StringUtils.isEmpty(source)){
            return false;
        }else {

            return source.contains(target);
        }
    }
}
