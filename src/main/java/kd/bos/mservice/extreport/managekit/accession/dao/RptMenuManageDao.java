/*
 * Reads, through the injected IDBExcuter, the data a report-center catalogue screen needs: folder
 * trees, per-folder counts and paged item lists for publish paths of type '1', app-portal menus
 * holding type '0' publishes and public snapshot groups of type 'A', plus the analysis-center
 * tree. Most methods fill a SQL template by replacing @-markers or the TOP placeholders, collect
 * bound parameters in the order their placeholders appear, and map rows in an anonymous
 * ResultHandler. Tree builders first load flat rows, then link children to parents through a map
 * keyed by id or by a level-prefixed key. Publish lists get creator display names from one batch
 * user lookup, while snapshot lists are grouped under their reports. No state is kept besides the
 * executor, and the methods need no particular call order.
 */
package kd.bos.mservice.extreport.managekit.accession.dao;

import com.dornemex.bos.extreport.snap.model.ExtReportSnapFolderVO;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.publish.model.PublishSourceEnum;
import com.dornemex.bos.qing.publish.model.PublishVO;
import com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterGroupVO;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.bos.qing.util.sqlcondition.InSqlConditionBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.managekit.accession.domain.RptManuManageDomain;
import kd.bos.mservice.extreport.managekit.accession.model.ExtRptSnapNodeModel;
import kd.bos.mservice.extreport.managekit.accession.model.ExtRptTreeNodeModel;
import kd.bos.mservice.extreport.managekit.accession.model.qing.RptPublishAppMenuFolderNode;
import kd.bos.mservice.extreport.managekit.constant.DataTypeMenu;
import kd.bos.mservice.extreport.managekit.util.FillModelInfoUtils;
import kd.bos.mservice.qing.util.IntegratedHelperImpl;

/**
 * 报表中心-目录管理Dao
 */
public class RptMenuManageDao {

    /**
     * Executor that every query goes through; set only by the constructor and never replaced.
     */
    private IDBExcuter dbExcuter;

    public RptMenuManageDao(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    private static final String PUBLISH_RPT_APPMENU_HAS_DATA_MENU = "SELECT DISTINCT FCLOUDID,FAPPID,FAPPMENUID,FAPPMENUID2 FROM T_QING_PUB_APP_MENU A " +
            " JOIN (SELECT FID FROM T_QING_PUBLISH WHERE FSOURCE = '" + PublishSourceEnum.extreport + "' AND FTYPE = '"
            + "0' @NAME ) B ON B.FID = A.FPUBLISHID";

    /**
     * 按路径取发布总数
     */
    public static final String RPT_APP_MENU_COUNT_BY_PATH = "SELECT AM.FCLOUDID ,AM.FAPPID ,AM.FAPPMENUID ,AM.FAPPMENUID2 , COUNT(1) AS PUBLISH_COUNT "
            + "FROM T_QING_PUB_APP_MENU AM "
            + "LEFT JOIN T_QING_PUBLISH P ON AM.FPUBLISHID = P.FID "
            + "WHERE  P.FTYPE = '0' "
            + "AND UPPER(P.FNAME) LIKE ? "
            + " AND P.FSOURCE = '" + PublishSourceEnum.extreport + "' ";
    /**
     * Paged list for one app-portal location. The TOP %s,%s part is filled by String.format with
     * pageSize first and offset second, e.g. pageSize 20 and offset 40 give TOP 20,40, or removed
     * when paging is off; loadRptAppMenuPublishInfoByPath appends the menu, name and ORDER BY
     * parts after the cloud and app placeholders.
     */
    private static final String PUBLISH_RPT_APPMENU_SQL = "SELECT TOP %s,%s "
            + "P.FID, P.FNAME, P.FTYPE, P.FPATH, P.FSOURCE, P.FCREATETIME, P.FCREATORID "
            + "FROM T_QING_PUBLISH P "
            + "LEFT JOIN T_QING_PUB_APP_MENU AM ON AM.FPUBLISHID = P.FID "
            + "WHERE P.FTYPE = '0' AND P.FSOURCE = '" + PublishSourceEnum.extreport + "'"
            + "AND AM.FCLOUDID = ? AND AM.FAPPID = ?";
    /**
     * Same filter as the paged app-portal query without TOP or ordering, so the total and the
     * pages agree as long as both get the same menu and search conditions appended.
     */
    private static final String PUBLISH_RPT_APPMENU_COUNT_SQL = "SELECT COUNT(1) AS TOTAL "
                                                                + "FROM T_QING_PUBLISH P "
                                                                + "LEFT JOIN T_QING_PUB_APP_MENU AM ON AM.FPUBLISHID = P.FID "
                                                                + "WHERE P.FTYPE = '0' AND P.FSOURCE = '" + PublishSourceEnum.extreport + "'"
                                                                + "AND AM.FCLOUDID = ? AND AM.FAPPID = ?";

    private static final String RPT_PUBLISH_PATH_ID = "SELECT DISTINCT A.FPATH AS FPATH FROM T_QING_PUBLISH A WHERE A.FSOURCE ='"
            + PublishSourceEnum.extreport + "' AND A.FTYPE = '1' @NAME ";

    private static final String PUBLISH_RPT_CENTER_SQL = "SELECT TOP %s,%s "
            + "P.FID, P.FNAME, P.FPATH,P.FCREATORID, P.FCREATETIME "
            + "FROM T_QING_PUBLISH P "
            + "WHERE @FPATH "
            + " P.FTYPE = '1'"
            + "AND P.FSOURCE = '" + PublishSourceEnum.extreport + "'";
    private static final String PUBLISH_RPT_CENTER_COUNT_SQL = "SELECT COUNT(1) AS TOTAL FROM T_QING_PUBLISH P "
            + "WHERE @FPATH "
            + "P.FTYPE = '1'"
            + "AND P.FSOURCE = '" + PublishSourceEnum.extreport + "'";

    public static final String RPT_QING_SNAPSHOT_HAS_DATA_MENU = "SELECT DISTINCT A.FID, A.FNAME, A.FPARENTID, A.FTYPE, "
            + "A.FORDERID FROM T_QING_EXTRPT_SNAP_GROUP A JOIN (SELECT FSNAPGROUPID FROM T_QING_RPT_SNAP_INFO  @DATATEXT ) B "
            + "ON  A.FID = B.FSNAPGROUPID WHERE A.FTYPE = 'A' @MENUTEXT ";

    private static final String PRT_QING_SNAPSHOT_COUNT_IN_MANU = " SELECT FSNAPGROUPID AS ID,COUNT(1) AS NUM  FROM T_QING_RPT_SNAP_INFO TI "
            + "  WHERE TI.FSNAPGROUPID IN (SELECT FID FROM T_QING_EXTRPT_SNAP_GROUP T WHERE T.FTYPE = 'A' @MENUTEXT )"
            + " AND UPPER(TI.FNAME) LIKE ? "
            + " GROUP BY FSNAPGROUPID ";

    private static final String RPT_QING_SNAPSHOT_COUNT_SQL = "SELECT COUNT(1) AS TOTAL FROM T_QING_RPT_SNAP_INFO TQRSI "
            + "WHERE @FSNAPGROUPID  @FNAME ";

    private static final String RPT_QING_SNAPSHPT_SQL = "SELECT TOP %s,%s TQRSI.FID,TQRSI.FNAME,TQRSI.FREPORTID,TQRSI.FCREATORID,"
            + "TQRSI.FCREATEDATE,TQESG.FNAME AS FGROUPNAME,TQRSI.FSNAPGROUPID AS FSNAPGROUPID "
            + "FROM T_QING_RPT_SNAP_INFO TQRSI "
            + "LEFT JOIN T_QING_EXTRPT_SNAP_GROUP TQESG ON TQRSI.FSNAPGROUPID = TQESG .FID "
            + "WHERE @SNAPGROUPID @FNAME ORDER BY TQRSI .FCREATEDATE DESC ";


    private static final String RPT_SNAP_RPT_INFP_SQL = "SELECT T.FID AS FID, T.FNAME AS FNAME, "
            + "T1.FNAME AS FPATH, T.FCREATEDATE AS FCREATETIME ,T.FCREATORID AS FCREATORID "
            + "FROM T_QING_EXTRPT_INFO T "
            + "LEFT JOIN  T_QING_EXTRPT_GROUP T1 ON T.FGROUPID  = T1.FID WHERE @FID";

    /**
     * One row per center relation with up to four center levels resolved by left joins, so the
     * columns of deeper levels are null when a relation stops higher up. #PRESET is replaced by a
     * creator filter and rows come back oldest first.
     */
    private static final String RPT_ANALYSIS_CENTER_MENU = " SELECT DISTINCT CR.FID AS FRELATIONID, "
            + "C1.FID as FCENTERID1, C1.FNAME as FCENTERNAME1, "
            + "C2.FID as FCENTERID2, C2.FNAME as FCENTERNAME2, "
            + "C3.FID as FCENTERID3, C3.FNAME as FCENTERNAME3, "
            + "C4.FID as FCENTERID4, C4.FNAME as FCENTERNAME4, CR.FCREATETIME , CR.FCREATORID FROM T_QING_CENTER_RELATION CR "
            + " "
            + "LEFT JOIN T_QING_CENTER C1 ON CR.FCENTERID = C1.FID "
            + " "
            + "LEFT JOIN T_QING_CENTER C2 ON CR.FCENTERID1 = C2.FID "
            + " "
            + "LEFT JOIN T_QING_CENTER C3 ON CR.FCENTERID2 = C3.FID "
            + " "
            + "LEFT JOIN T_QING_CENTER C4 ON CR.FCENTERID3 = C4.FID "
            + " #PRESET "
            + " ORDER BY CR.FCREATETIME ASC ";


    /**
     * 获取 报表中心 的发布路径ID
     */
    public Set<String> getRptPublishPathIdSet(String dataText) throws AbstractQingIntegratedException, SQLException {
        String sql = RPT_PUBLISH_PATH_ID;
        Object[] params = null;
        // With search text the pattern is upper-cased and wrapped in %, e.g. 'ab' becomes '%AB%'
        // and is matched against UPPER(A.FNAME); without it params stays null and the marker is
        // removed.
        if (StringUtils.isNotEmpty(dataText)) {
            sql = sql.replace("@NAME", " AND UPPER(A.FNAME) LIKE ? ");
            params = new Object[]{"%"+dataText.toUpperCase()+"%"};

        } else {
            sql = sql.replace("@NAME", "");
        }

        return dbExcuter.query(sql, params, new ResultHandler<Set<String>>() {
            @Override
            public Set<String> handle(ResultSet rs) throws SQLException {
                // An empty set, not null, is returned when no row matches.
                Set<String> res = new HashSet<>(32);
                while (rs.next()) {
                    // 跳过以 { 开头的路径
                    if (rs.getString("FPATH").startsWith("{")) {
                        continue;
                    }
                    res.add(rs.getString("FPATH"));
                }
                return res;
            }
        });
    }

    /**
     * 获取 应用门户菜单 的目录树
     */
    public Map<String, RptPublishAppMenuFolderNode> loadAppMenuTree(String dataText) throws AbstractQingIntegratedException, SQLException {
        String sql = PUBLISH_RPT_APPMENU_HAS_DATA_MENU;
        Object[] params = null;
        if (StringUtils.isNotEmpty(dataText)) {
            sql = sql.replace("@NAME", " AND UPPER(FNAME) LIKE ?");
            params = new Object[]{"%"+dataText.toUpperCase()+"%"};

        } else {
            sql = sql.replace("@NAME", "");
        }

        // Builds a flat map rather than linked nodes: each key is the chain of ids joined by
        // APP_MENU_SEPARTOR, so a row (c, a, m, null) yields the keys c, c S a and c S a S m,
        // where S is the separator.
        return dbExcuter.query(sql, params, new ResultHandler<Map>() {
            @Override
            public Map handle(ResultSet rs) throws SQLException {
                Map<String, RptPublishAppMenuFolderNode> leaves = new HashMap<>(32);
                while (rs.next()) {
                    // fcloudidKey grows level by level through the row, while fcloudid keeps the
                    // plain cloud id for the node fields.
                    String fcloudidKey = rs.getString("FCLOUDID");

                    String fcloudid = rs.getString("FCLOUDID");
                    String fappid = rs.getString("FAPPID");
                    String fappmenuid = rs.getString("FAPPMENUID");
                    String fappmenuid2 = rs.getString("FAPPMENUID2");
                    // Each level is guarded by containsKey, so rows sharing a cloud, app or menu
                    // reuse the node made by the first such row, and each display name is looked
                    // up once per key.
                    if (!leaves.containsKey(fcloudidKey)) {
                        RptPublishAppMenuFolderNode node = new RptPublishAppMenuFolderNode();
                        node.setCloudId(fcloudidKey);
                        node.setDisplayName(IntegratedHelperImpl.getCloudNameById(fcloudidKey));
                        leaves.put(fcloudidKey, node);
                    }

                    fcloudidKey = fcloudidKey + RptManuManageDomain.APP_MENU_SEPARTOR + fappid;
                    if (!leaves.containsKey(fcloudidKey)) {
                        RptPublishAppMenuFolderNode node = new RptPublishAppMenuFolderNode();
                        node.setCloudId(fcloudid);
                        node.setAppId(fappid);
                        node.setDisplayName(IntegratedHelperImpl.getAppNameById(fappid));
                        leaves.put(fcloudidKey, node);
                    }

                    // A row with no first menu id stops at the app level, and its second menu id
                    // is not read.
                    if(StringUtils.isEmpty(fappmenuid)) {
                        continue;
                    }

                    fcloudidKey = fcloudidKey + RptManuManageDomain.APP_MENU_SEPARTOR + fappmenuid;
                    if (!leaves.containsKey(fcloudidKey)) {
                        RptPublishAppMenuFolderNode node = new RptPublishAppMenuFolderNode();
                        node.setCloudId(fcloudid);
                        node.setAppId(fappid);
                        node.setAppMenuId(fappmenuid);
                        node.setDisplayName(IntegratedHelperImpl.getAppMenuNameById(fappid, fappmenuid));
                        leaves.put(fcloudidKey, node);
                    }

                    // A second-level menu node is only created under a row whose first menu id is
                    // present.
                    if(StringUtils.isEmpty(fappmenuid2)) {
                        continue;
                    }

                    fcloudidKey = fcloudidKey + RptManuManageDomain.APP_MENU_SEPARTOR + fappmenuid2;
                    if (!leaves.containsKey(fcloudidKey)) {
                        RptPublishAppMenuFolderNode node = new RptPublishAppMenuFolderNode();
                        node.setCloudId(fcloudid);
                        node.setAppId(fappid);
                        node.setAppMenuId(fappmenuid);
                        node.setAppMenuId2(fappmenuid2);
                        // The second-level node's name is looked up with the app id and the second
                        // menu id only, without the first menu id.
                        node.setDisplayName(IntegratedHelperImpl.getAppMenuNameById(fappid, fappmenuid2));
                        leaves.put(fcloudidKey, node);
                    }
                }
                // An empty map is returned when no row matches.
                return leaves;
            }
        });
    }

    /**
     * 加载 分析中心 目录树
     */
    public List<QingCenterGroupVO> loadAnalysisMenu() throws AbstractQingIntegratedException, SQLException {
        // 分别查询 预置用户创建的目录 和 其它目录
        String commonMenu = RPT_ANALYSIS_CENTER_MENU
                .replace("#PRESET", "WHERE CR.FCREATORID != '"+ IntegratedHelper.getPresetUserId() +"'");
        // Both queries use the same template and differ only in the creator condition, so
        // relations of the preset user go to one list and those of other creators to the other.
        String presetMenu = RPT_ANALYSIS_CENTER_MENU
                .replace("#PRESET", "WHERE CR.FCREATORID = '"+ IntegratedHelper.getPresetUserId() +"'");

        // Each list is turned into a tree on its own, so a preset and a non-preset relation over
        // the same centers become separate nodes.
        List<QingCenterGroupVO> commonMenuModels = dbExcuter.query(commonMenu, null, new ResultHandler<List<QingCenterGroupVO>>() {
            @Override
            public List<QingCenterGroupVO> handle(ResultSet rs) throws SQLException {
                return composeMenuModel(rs, false);
            }
        });

        List<QingCenterGroupVO> presetMenuModels = dbExcuter.query(presetMenu, null, new ResultHandler<List<QingCenterGroupVO>>() {
            @Override
            public List<QingCenterGroupVO> handle(ResultSet rs) throws SQLException {
                return composeMenuModel(rs, true);
            }
        });

        // 预置目录放到前面
        commonMenuModels.addAll(0, presetMenuModels);
        // Preset nodes end up before the common ones; the order inside each list comes from the
        // tree builder.
        return commonMenuModels;
    }

    /**
     * Turns each relation row into a QingCenterGroupVO carrying all four level ids and names plus
     * the preset flag, then hands the flat list to changeAllGroupDataFormToTree. The node's own id
     * and name come from its deepest non-blank level: a row with levels 1 and 2 filled and levels
     * 3 and 4 blank takes FCENTERID2 and FCENTERNAME2.
     */
    private List<QingCenterGroupVO> composeMenuModel(ResultSet rs, boolean preset) throws SQLException {
        List<QingCenterGroupVO> arrVos = new ArrayList<>(16);
        while (rs.next()) {
            QingCenterGroupVO vo = new QingCenterGroupVO();
            vo.setLevelId1(rs.getString("FCENTERID1"));
            vo.setLevelName1(rs.getString("FCENTERNAME1"));

            vo.setLevelId2(rs.getString("FCENTERID2"));
            vo.setLevelName2(rs.getString("FCENTERNAME2"));

            vo.setLevelId3(rs.getString("FCENTERID3"));
            vo.setLevelName3(rs.getString("FCENTERNAME3"));

            vo.setLevelId4(rs.getString("FCENTERID4"));
            vo.setLevelName4(rs.getString("FCENTERNAME4"));

            vo.setRelationId(rs.getString("FRELATIONID"));

            vo.setPreset(preset);

            if (StringUtils.isNotBlank(rs.getString("FCENTERID4"))) {
                vo.setId(rs.getString("FCENTERID4"));
                vo.setName(rs.getString("FCENTERNAME4"));
            } else if (StringUtils.isNotBlank(rs.getString("FCENTERID3"))) {
                vo.setId(rs.getString("FCENTERID3"));
                vo.setName(rs.getString("FCENTERNAME3"));
            } else if (StringUtils.isNotBlank(rs.getString("FCENTERID2"))) {
                vo.setId(rs.getString("FCENTERID2"));
                vo.setName(rs.getString("FCENTERNAME2"));
            } else {
                // Level 1 is the fallback even when its id is blank as well.
                vo.setId(rs.getString("FCENTERID1"));
                vo.setName(rs.getString("FCENTERNAME1"));
            }
            arrVos.add(vo);
        }
        return changeAllGroupDataFormToTree(arrVos);
    }

    /**
     * Merges rows that name the same center path and links each path to its parent path, returning
     * only level-1 nodes with their descendants attached. A key is the depth as a prefix plus the
     * concatenated level ids, e.g. level ids X and Y with levels 3 and 4 blank give '2-XY'.
     */
    private List<QingCenterGroupVO> changeAllGroupDataFormToTree(List<QingCenterGroupVO> centerGroups) {

        List<QingCenterGroupVO> centerGroupVOs = new ArrayList<>();
        Map<String, QingCenterGroupVO> groupMap = new HashMap<>();
        //去重
        for (QingCenterGroupVO centerGroup : centerGroups) {
            String key = null;
            QingCenterGroupVO centerGroupVO = null;
            // Depth is taken from the first blank level, checked from level 2 downwards, so any
            // level after a blank one does not enter the key.
            if (StringUtils.isBlank(centerGroup.getLevelId2())) {
                key = "1-" + centerGroup.getLevelId1();
            } else if (StringUtils.isBlank(centerGroup.getLevelId3())) {
                key = "2-" + centerGroup.getLevelId1() + centerGroup.getLevelId2();
            } else if (StringUtils.isBlank(centerGroup.getLevelId4())) {
                key = "3-" + centerGroup.getLevelId1() + centerGroup.getLevelId2() + centerGroup.getLevelId3();
            } else {
                key = "4-" + centerGroup.getLevelId1() + centerGroup.getLevelId2() + centerGroup.getLevelId3() + centerGroup.getLevelId4();
            }
            centerGroupVO = groupMap.get(key);
            // The first row seen for a key becomes the node; later rows with that key only add
            // their relation id to it through addMergeRelationId.
            if (centerGroupVO != null) {
                //去重时把关联ID合并
                centerGroupVO.addMergeRelationId(centerGroup.getRelationId());
            } else {
                groupMap.put(key, centerGroup);
            }
        }
        //把各层级挂到父节点下
        Iterator<Map.Entry<String, QingCenterGroupVO>> groupIterator = groupMap.entrySet().iterator();
        // A parent key is rebuilt from the child's own level ids with the parent's depth prefix,
        // e.g. '3-XYZ' looks up '2-XY'.
        while (groupIterator.hasNext()) {
            Map.Entry<String, QingCenterGroupVO> entry = groupIterator.next();
            String parentKey = null;
            String groupKey = entry.getKey();
            QingCenterGroupVO groupValue = entry.getValue();
            if (groupKey.startsWith("1-")) {
                // Roots are collected in HashMap iteration order, not in the creation-time order
                // of the query.
                centerGroupVOs.add(entry.getValue());
            } else if (groupKey.startsWith("2-")) {
                parentKey = "1-" + groupValue.getLevelId1();
            } else if (groupKey.startsWith("3-")) {
                parentKey = "2-" + groupValue.getLevelId1() + groupValue.getLevelId2();
            } else if (groupKey.startsWith("4-")) {
                parentKey = "3-" + groupValue.getLevelId1() + groupValue.getLevelId2() + groupValue.getLevelId3();
            }
            if (StringUtils.isNotEmpty(parentKey)) {
                // The lookup expects the parent path to be in groupMap, which holds only when some
                // row describes that parent level on its own.
                groupMap.get(parentKey).addChildren(groupValue);
            }
        }
        return centerGroupVOs;
    }

    /**
     * 加载 报表中心 的发布信息，按路径
     */
    public List<PublishVO> loadRptCenterPublishInfoByPath(
            List<String> pathIds,
            String searchText,
            Integer offset,
            Integer pageSize) throws AbstractQingIntegratedException, SQLException {
        // A null or empty list returns null instead of an empty list; the count method returns 0
        // in the same case.
        if(CollectionUtils.isEmpty(pathIds)) {
            return null;
        }

        // 组装sql
        String sql = PUBLISH_RPT_CENTER_SQL;
        // Paging applies only when both offset and pageSize are given; otherwise the TOP clause is
        // cut out and every match is returned.
        if (offset != null && pageSize != null) {
            sql = String.format(sql, pageSize, offset);
        } else {
            sql = sql.replace(" TOP %s,%s", "");
        }

        // PATH
        InSqlConditionBuilder inSqlConditionBuilder = new InSqlConditionBuilder(pathIds.size());
        // The IN condition is sized to pathIds.size() and followed by AND, so the template's fixed
        // FTYPE test continues the WHERE clause.
        sql = sql.replace("@FPATH", inSqlConditionBuilder.build(" P.FPATH ")+" AND ");

        // 查询名称参数
        if (StringUtils.isNotEmpty(searchText)) {
            // The pattern is appended to the caller's pathIds list so it binds to the LIKE
            // placeholder after all the path placeholders; the list passed in grows by one
            // element.
            pathIds.add("%"+searchText.toUpperCase()+"%");
            sql += " AND UPPER(P.FNAME) LIKE ? ";
        }
        sql += "ORDER BY P.FCREATETIME DESC";

        return dbExcuter.query(sql, pathIds.toArray(), new ResultHandler<List<PublishVO>>() {
            @Override
            public List<PublishVO> handle(ResultSet rs) throws SQLException {
                List<PublishVO> res = new ArrayList<>(20);
                List<Long> userIds = new ArrayList<>(20);
                while (rs.next()) {
                    PublishVO model = new PublishVO();
                    model.setId(rs.getString("FID"));
                    model.setName(rs.getString("FNAME"));
                    model.setCreatorId(rs.getString("FCREATORID"));
                    // FCREATETIME is read as a timestamp both for epoch milliseconds and for the
                    // formatted text.
                    model.setCreateTime(rs.getTimestamp("FCREATETIME").getTime());
                    model.setCreateFormatTime(IntegratedHelper.formatDateTime(rs.getTimestamp("FCREATETIME")));
                    model.setPath(rs.getString("FPATH"));

                    // The creator id is parsed as a long for the user lookup, so each FCREATORID
                    // has to be numeric text.
                    userIds.add(Long.parseLong(rs.getString("FCREATORID")));
                    res.add(model);
                }
                // Names are filled after all rows are read, so the users are looked up in one
                // call.
                fixUserNames(userIds, res);
                return res;
            }
        });
    }

    /**
     * 获取 报表中心 发布信息总数，按路径
     */
    public Integer getRptCenterPublishInfosCountByPath(
            List<String> pathIds,
            String searchText) throws AbstractQingIntegratedException, SQLException {
        if(CollectionUtils.isEmpty(pathIds)) {
            return 0;
        }

        // 组装sql
        String sql = PUBLISH_RPT_CENTER_COUNT_SQL;

        // PATH
        InSqlConditionBuilder inSqlConditionBuilder = new InSqlConditionBuilder(pathIds.size());
        // Built the same way as in the page query, so the total covers the same publishes as the
        // pages.
        sql = sql.replace("@FPATH", inSqlConditionBuilder.build(" P.FPATH ")+" AND ");

        // 查询名称参数
        if (StringUtils.isNotEmpty(searchText)) {
            // Same append as in the page query, placing the pattern after the path ids in the
            // parameter list.
            pathIds.add("%"+searchText.toUpperCase()+"%");
            sql += " AND UPPER(P.FNAME) LIKE ? ";
        }

        return dbExcuter.query(sql, pathIds.toArray(), new ResultHandler<Integer>() {
            @Override
            public Integer handle(ResultSet rs) throws SQLException {
                // A count query yields one row; 0 is only a fallback when none comes back.
                if (rs.next()) {
                    return rs.getInt("TOTAL");
                }
                return 0;
            }
        });
    }

    /**
     * 加载 应用门户菜单 的发布信息
     */
    public List<PublishVO> loadRptAppMenuPublishInfoByPath(
            String cloudId,
            String appId,
            String appMenuId,
            String appMenuId2,
            String searchText,
            Integer offset,
            Integer pageSize) throws AbstractQingIntegratedException, SQLException {
        // Both cloud id and app id are required; without either the method returns null without
        // querying.
        if (StringUtils.isEmpty(cloudId) || StringUtils.isEmpty(appId)) {
            return null;

        } else {
            String sql = PUBLISH_RPT_APPMENU_SQL;

            if (offset != null && pageSize != null) {
                sql = String.format(sql, pageSize, offset);
            } else {
                sql = sql.replace("TOP %s,%s", "");
            }

            // Parameters are collected in placeholder order: cloud, app, each present menu id,
            // then the search pattern.
            List<Object> params = new ArrayList<>();
            params.add(cloudId);
            params.add(appId);

            // An empty menu id becomes an IS NULL test instead of being dropped, so an app-level
            // node lists only publishes attached directly to the app, not those under its menus;
            // the second menu id works the same way.
            if (StringUtils.isNotEmpty(appMenuId)) {
                sql += " AND AM.FAPPMENUID = ?";
                params.add(appMenuId);
            } else {
                sql += " AND AM.FAPPMENUID IS NULL";
            }
            if (StringUtils.isNotEmpty(appMenuId2)) {
                sql += " AND AM.FAPPMENUID2 = ?";
                params.add(appMenuId2);
            } else {
                sql += " AND AM.FAPPMENUID2 IS NULL";
            }

            // 查询名称参数
            if (StringUtils.isNotEmpty(searchText)) {
                sql += " AND UPPER(P.FNAME) LIKE ?";
                params.add("%%" + searchText.toUpperCase() + "%%");
            }

            sql += " ORDER BY P.FCREATETIME DESC";

            return dbExcuter.query(sql, params.toArray(), new ResultHandler<List<PublishVO>>() {
                @Override
                public List<PublishVO> handle(ResultSet rs) throws SQLException {
                    List<PublishVO> publishVOs = new ArrayList<>(20);
                    List<Long> userIds = new ArrayList<>(20);
                    while (rs.next()) {
                        PublishVO publishVO = new PublishVO();
                        publishVO.setId(rs.getString("FID"));
                        publishVO.setName(rs.getString("FNAME"));
                        publishVO.setCreatorId(rs.getString("FCREATORID"));
                        publishVO.setCreateTime(rs.getTimestamp("FCREATETIME").getTime());
                        publishVO.setCreateFormatTime(IntegratedHelper.formatDateTime(rs.getTimestamp("FCREATETIME")));
                        publishVO.setPath(rs.getString("FPATH"));

                        // The creator id stored on the VO is parsed, so a non-numeric id makes the
                        // handler throw NumberFormatException.
                        userIds.add(Long.parseLong(publishVO.getCreatorId()));
                        publishVOs.add(publishVO);
                    }
                    fixUserNames(userIds, publishVOs);
                    return publishVOs;
                }
            });
        }
    }

    /**
     * 统计 应用门户菜单 的发布总数
     */
    public Integer getRptAppMenuPublishInfosCountByPath(
            String cloudId,
            String appId,
            String appMenuId,
            String appMenuId2,
            String searchText) throws AbstractQingIntegratedException, SQLException {
        // Returns 0 without querying when cloud id or app id is missing, matching the null
        // returned by the list method.
        if (StringUtils.isEmpty(cloudId) || StringUtils.isEmpty(appId)) {
            return 0;
        } else {
            String sql = PUBLISH_RPT_APPMENU_COUNT_SQL;

            List<Object> params = new ArrayList<>();
            params.add(cloudId);
            params.add(appId);

            // Menu conditions mirror the list method, so counts and pages cover the same
            // publishes.
            if (StringUtils.isNotEmpty(appMenuId)) {
                sql += " AND AM.FAPPMENUID = ?";
                params.add(appMenuId);
            } else {
                sql += " AND AM.FAPPMENUID IS NULL";
            }
            if (StringUtils.isNotEmpty(appMenuId2)) {
                sql += " AND AM.FAPPMENUID2 = ?";
                params.add(appMenuId2);
            } else {
                sql += " AND AM.FAPPMENUID2 IS NULL";
            }

            // 查询名称参数
            if (StringUtils.isNotEmpty(searchText)) {
                sql += " AND UPPER(P.FNAME) LIKE ?";
                params.add("%%" + searchText.toUpperCase() + "%%");
            }

            return dbExcuter.query(sql, params.toArray(), new ResultHandler<Integer>() {
                @Override
                public Integer handle(ResultSet rs) throws SQLException {
                    if (rs.next()) {
                        return rs.getInt("TOTAL");
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Fills creatorName on each model from one batch lookup of userIds. The preset user gets only
     * the name, and any other creator gets name(username), e.g. name N and username U give 'N(U)'.
     * IntegratedRuntimeException is rethrown wrapped in SQLException so it can leave
     * ResultHandler.handle, which only declares SQLException.
     */
    private <T extends PublishVO> void fixUserNames(List<Long> userIds, List<T> models) throws SQLException {
        try {
            Map<String, Map<String, Object>> userAndNameMap = IntegratedHelper.getUserAndName(userIds);
            String presetUserId = IntegratedHelper.getPresetUserId();
            Map<String, Object> UserNameMap = null;
            for (T model : models) {
                UserNameMap = userAndNameMap.get(model.getCreatorId());
                if (presetUserId.equals(model.getCreatorId())) {
                    model.setCreatorName((String) UserNameMap.get("name"));
                } else {
                    model.setCreatorName(UserNameMap.get("name") + "(" + UserNameMap.get("username") + ")");
                }
            }
        } catch (IntegratedRuntimeException e) {
            throw new SQLException(e);
        }
    }

    /**
     * 按目录获取 分析中心 的发布数
     */
    public Map<String, Integer> getCenterPublishCountAggPath(String searchDataText) throws AbstractQingIntegratedException, SQLException {
        // Counts type '1' publishes whose name contains the search text, grouped by path. The text
        // is always bound here, so it has to be non-null; an empty text gives the pattern '%%' and
        // counts every publish.
        String sql = "SELECT P.FPATH, COUNT(1) AS PUBLISH_COUNT " + "FROM T_QING_PUBLISH P " + "WHERE P.FTYPE = '1'"
                + " AND UPPER(P.FNAME) LIKE ? AND P.FSOURCE = '" + PublishSourceEnum.extreport + "' GROUP BY P.FPATH";
        return dbExcuter.query(sql, new Object[]{"%" + searchDataText.toUpperCase() + "%"}, new ResultHandler<Map<String, Integer>>() {
            @Override
            public Map<String, Integer> handle(ResultSet rs) throws SQLException {
                Map<String, Integer> centerCount = new HashMap<>(8);
                while (rs.next()) {
                    // Keys are the raw FPATH values of type '1' publishes, the same column
                    // getRptPublishPathIdSet reads.
                    centerCount.put(rs.getString("FPATH"), rs.getInt("PUBLISH_COUNT"));
                }
                return centerCount;
            }
        });
    }

    /**
     * 按目录获取 应用门户菜单 的发布数
     */
    public Map<String, Integer> getAppMenuPublishCountAggPath(String searchDataText) throws AbstractQingIntegratedException, SQLException {

        String sql = RPT_APP_MENU_COUNT_BY_PATH;
        List<String> params = new ArrayList<>(2);
        // The search pattern is always bound, so searchDataText has to be non-null.
        params.add("%" + searchDataText.toUpperCase() + "%");

        // 组装sql
        sql += " GROUP BY AM.FCLOUDID ,AM.FAPPID ,AM.FAPPMENUID ,AM.FAPPMENUID2 ";
        return dbExcuter.query(sql, params.toArray(), new ResultHandler<Map<String, Integer>>() {
            @Override
            public Map<String, Integer> handle(ResultSet rs) throws SQLException {
                Map<String, Integer> appMenuCount = new HashMap<>(8);
                while (rs.next()) {
                    // Keys join cloud, app and any non-empty menu ids with '-', e.g. c1, a1, m1
                    // and no second menu give 'c1-a1-m1'. The lower-case labels still match
                    // because JDBC getter column names are case-insensitive.
                    String path = rs.getString("fcloudid") + "-" + rs.getString("fappid");
                    if (StringUtils.isNotEmpty(rs.getString("fappmenuid"))) {
                        path += "-" + rs.getString("fappmenuid");
                    }
                    if (StringUtils.isNotEmpty(rs.getString("fappmenuid2"))) {
                        path += "-" + rs.getString("fappmenuid2");
                    }

                    appMenuCount.put(path, rs.getInt("PUBLISH_COUNT"));
                }
                return appMenuCount;
            }
        });
    }

    /**
     * 获取报表公共快照目录树【有数据】
     */
    public List<ExtReportSnapFolderVO> loadRptPublicSnapTree(String searchMenuText, String searchDataText) throws AbstractQingIntegratedException, SQLException {

        String sql = RPT_QING_SNAPSHOT_HAS_DATA_MENU;
        ArrayList<String> params = new ArrayList<>();
        // The snapshot-name search is made case-insensitive with UPPER, while the group-name
        // search below is not upper-cased and follows the database's own comparison rules.
        if (StringUtils.isNotEmpty(searchDataText)) {
            sql = sql.replace("@DATATEXT", "WHERE UPPER(FNAME) LIKE ?");
            params.add("%" + searchDataText.toUpperCase() + "%");
        } else {
            sql = sql.replace("@DATATEXT", "");
        }
        // Data text is added to params before menu text because @DATATEXT precedes @MENUTEXT in
        // the SQL.
        if (StringUtils.isNotEmpty(searchMenuText)) {
            sql = sql.replace("@MENUTEXT ", "AND A.FNAME LIKE ?");
            params.add("%" + searchMenuText + "%");
        } else {
            sql = sql.replace("@MENUTEXT", "");
        }
        List<ExtReportSnapFolderVO> snapFolderVOList = dbExcuter.query(sql, params.toArray(), new ResultHandler<List<ExtReportSnapFolderVO>>() {
            @Override
            public List<ExtReportSnapFolderVO> handle(ResultSet rs) throws SQLException {
                List<ExtReportSnapFolderVO> snapFolderVOList = new ArrayList<>(10);
                while (rs.next()) {
                    ExtReportSnapFolderVO extReportSnapFolderVO = new ExtReportSnapFolderVO();
                    extReportSnapFolderVO.setId(rs.getString("FID"));
                    extReportSnapFolderVO.setName(rs.getString("FNAME"));
                    extReportSnapFolderVO.setParentId(rs.getString("FPARENTID"));
                    extReportSnapFolderVO.setType(rs.getString("FTYPE"));
                    extReportSnapFolderVO.setOrder(rs.getInt("FORDERID"));
                    snapFolderVOList.add(extReportSnapFolderVO);
                }
                return snapFolderVOList;
            }

        });

        // Only groups with matching snapshots are in the flat list, so a group whose parent group
        // has none is not attached anywhere by changeGroupDataToTree.
        return changeGroupDataToTree(snapFolderVOList);
    }

    /**
     * 获取目录下的快照个数
     */
    public Map<String, Integer> getRptSnapCountInMenuPath(String searchDataText, String searchMenuText) throws AbstractQingIntegratedException, SQLException {
        // Without data text nothing is counted, and null is returned instead of an empty map.
        if (StringUtils.isEmpty(searchDataText)) {
            return null;
        }
        String sql = PRT_QING_SNAPSHOT_COUNT_IN_MANU;
        List<String> params = new ArrayList<>();
        // The menu pattern is added first because its placeholder sits in the subquery ahead of
        // the name LIKE.
        if (StringUtils.isNotEmpty(searchMenuText)) {
            sql = sql.replace("@MENUTEXT", "AND T.FNAME LIKE ? ");
            params.add("%" + searchMenuText + "%");
        } else {
            sql = sql.replace("@MENUTEXT", "");
        }

        params.add("%" + searchDataText.toUpperCase() + "%");
        return dbExcuter.query(sql, params.toArray(), new ResultHandler<Map<String, Integer>>() {
            @Override
            public Map<String, Integer> handle(ResultSet rs) throws SQLException {
                Map<String, Integer> map = new HashMap<>(32);
                while (rs.next()) {
                    // A group without a matching snapshot gets no entry, since GROUP BY yields no
                    // row for it.
                    map.put(rs.getString("ID"), rs.getInt("NUM"));
                }
                return map;
            }
        });
    }

    /**
     * 加载指定分组下的所有快照信息按快照分组ID
     *
     * @param pathId     文件夹ID
     * @param searchText 查询文本
     * @param offset     偏移量
     * @param pageSize   每页数据量
     */
    public List<ExtRptTreeNodeModel> loadRptSnapShotByPath(List<String> pathId, String searchText, Integer offset, Integer pageSize) throws AbstractQingIntegratedException, SQLException {
        String sql = RPT_QING_SNAPSHPT_SQL;
        // Paging applies only when both offset and pageSize are given, with the same TOP filling
        // as the other page queries.
        if (offset != null && pageSize != null) {
            sql = String.format(sql, pageSize, offset);
        } else {
            sql = sql.replace(" TOP %s,%s", "");
        }
        // pathId must be non-null here, since its size sizes the IN condition and the search
        // pattern is appended to it.
        InSqlConditionBuilder inSqlConditionBuilder = new InSqlConditionBuilder(pathId.size());
        sql = sql.replace("@SNAPGROUPID", inSqlConditionBuilder.build(" FSNAPGROUPID "));
        if (StringUtils.isNotEmpty(searchText)) {
            pathId.add("%" + searchText.toUpperCase() + "%");
            // The replacement starts with AND because the IN condition always precedes it.
            sql = sql.replace("@FNAME", " AND UPPER(TQRSI.FNAME) LIKE ? ");
        } else {
            sql = sql.replace("@FNAME", "");
        }

        // Rows arrive newest first, and that order carries into each report's snapshot list.
        List<ExtRptSnapNodeModel> extRptSnapNodeModelList = dbExcuter.query(sql, pathId.toArray(), new ResultHandler<List<ExtRptSnapNodeModel>>() {
            @Override
            public List<ExtRptSnapNodeModel> handle(ResultSet rs) throws SQLException {
                List<ExtRptSnapNodeModel> res = new ArrayList<>(32);
                while (rs.next()) {
                    ExtRptSnapNodeModel temp = new ExtRptSnapNodeModel();
                    temp.setSnapId(rs.getString("FID"));
                    temp.setSnapName(rs.getString("FNAME"));
                    temp.setReportId(rs.getString("FREPORTID"));
                    temp.setPathName(rs.getString("FGROUPNAME"));
                    temp.setCreateTime(rs.getTimestamp("FCREATEDATE").getTime());
                    temp.setCreateFormatTime(IntegratedHelper.formatDateTime(rs.getTimestamp("FCREATEDATE")));
                    temp.setCreatorId(rs.getString("FCREATORID"));
                    temp.setPathId(rs.getString("FSNAPGROUPID"));
                    res.add(temp);
                }
                return res;
            }
        });

        // Grouping under reports needs a second query for the reports themselves, made through
        // composeTreeNode.
        List<ExtRptTreeNodeModel> reportList = composeTreeNode(extRptSnapNodeModelList);
        return reportList;
    }

    /**
     * 将快照按所属报表组装成树节点
     */
    private List<ExtRptTreeNodeModel> composeTreeNode(List<ExtRptSnapNodeModel> extRptSnapNodeModelList) throws AbstractQingIntegratedException, SQLException {
        //根据参数 查询内部报表
        List<ExtRptTreeNodeModel> reportList = queryReportList(extRptSnapNodeModelList);

        Map<String, ExtRptTreeNodeModel> extRptTreeNodeModelMap = new HashMap<>(8);
        // Creator names are filled on both lists before grouping; placeholder report nodes added
        // later get none.
        FillModelInfoUtils.fixModelCreatorName(reportList);
        FillModelInfoUtils.fixModelCreatorName(extRptSnapNodeModelList);

        //1.根据报表分组数据
        for (ExtRptTreeNodeModel extRptTreeNodeModel : reportList) {
            // Indexing by report id lets each snapshot find its report with one map lookup.
            extRptTreeNodeModelMap.put(extRptTreeNodeModel.getRptId(), extRptTreeNodeModel);
        }

        //2.依次处理快照信息
        for (ExtRptSnapNodeModel snapNodeModel : extRptSnapNodeModelList) {
            ExtRptTreeNodeModel model = extRptTreeNodeModelMap.get(snapNodeModel.getReportId());

            // 当找不到已存在的报表是说明报表已被删除
            if (model == null) {
                // A placeholder report carries only the id and the deleted flag, is appended after
                // the queried reports, and is reused by later snapshots of the same report through
                // the map.
                model = new ExtRptTreeNodeModel();
                model.setRptId(snapNodeModel.getReportId());
                model.setIsDelete(DataTypeMenu.RPT_MAP_BY_SNAP_DELETED.getCode());
                extRptTreeNodeModelMap.put(snapNodeModel.getReportId(), model);
                reportList.add(model);
            }
            // Each snapshot is added to the snapshot list of exactly one report node.
            model.getSnapinfoList().add(snapNodeModel);
        }
        return reportList;
    }

    /**
     * 根据快照报表ID查询报表
     */
    private List<ExtRptTreeNodeModel> queryReportList(List<ExtRptSnapNodeModel> extRptSnapNodeModelList) throws AbstractQingIntegratedException, SQLException {
        // The set removes repeated report ids, so each report is bound once in the IN condition.
        Set<String> rptIdParamSet = new HashSet<>(32);
        for (int i = 0; i < extRptSnapNodeModelList.size(); i++) {
            rptIdParamSet.add(extRptSnapNodeModelList.get(i).getReportId());
        }

        InSqlConditionBuilder rptBuilder = new InSqlConditionBuilder(rptIdParamSet.size());
        String rptSql = RPT_SNAP_RPT_INFP_SQL.replace("@FID", rptBuilder.build(" T.FID "));

        List<ExtRptTreeNodeModel> reportList = dbExcuter.query(rptSql, rptIdParamSet.toArray(), new ResultHandler<List<ExtRptTreeNodeModel>>() {
            @Override
            public List<ExtRptTreeNodeModel> handle(ResultSet rs) throws SQLException {
                List<ExtRptTreeNodeModel> res = new ArrayList<>(16);
                while (rs.next()) {
                    ExtRptTreeNodeModel temp = new ExtRptTreeNodeModel();
                    temp.setRptId(rs.getString("FID"));
                    temp.setRptName(rs.getString("FNAME"));
                    temp.setCreateTime(rs.getTimestamp("FCREATETIME").getTime());
                    temp.setCreateFormatTime(IntegratedHelper.formatDateTime(rs.getDate("FCREATETIME")));
                    temp.setRptPath(rs.getString("FPATH"));
                    // The creator is stored through setUserId here, while snapshot models use
                    // setCreatorId.
                    temp.setUserId(rs.getString("FCREATORID"));
                    res.add(temp);
                }
                return res;
            }
        });
        return reportList;
    }

    /**
     * 统计指定分组下的快照数
     */
    public Integer getRptSnapShotCountByPath(List<String> pathId, String searchText) throws AbstractQingIntegratedException, SQLException {
        String sql = RPT_QING_SNAPSHOT_COUNT_SQL;

        // hasInParam records whether a group condition was written, so the name condition gets a
        // leading AND only when it follows one; e.g. groups g1, g2 and text 'x' give the IN
        // condition for two values, then AND UPPER(TQRSI.FNAME) LIKE ?, with parameters g1, g2,
        // '%X%'.
        boolean hasInParam = false;
        if (CollectionUtils.isNotEmpty(pathId)) {
            InSqlConditionBuilder inSqlConditionBuilder = new InSqlConditionBuilder(pathId.size());
            sql = sql.replace("@FSNAPGROUPID", inSqlConditionBuilder.build(" FSNAPGROUPID "));
            hasInParam = true;
        } else {
            sql = sql.replace("@FSNAPGROUPID", "");
        }
        // 查询名称参数
        if (StringUtils.isNotEmpty(searchText)) {
            // The pattern is appended to pathId, so with search text the list has to be non-null
            // even when it is empty.
            pathId.add("%" + searchText.toUpperCase() + "%");
            sql = sql.replace("@FNAME", (hasInParam ? " AND " : "") + " UPPER(TQRSI.FNAME) LIKE ? ");
        } else {
            sql = sql.replace("@FNAME", "");
        }

        return dbExcuter.query(sql, pathId.toArray(), new ResultHandler<Integer>() {
            @Override
            public Integer handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return rs.getInt("TOTAL");
                }
                return 0;
            }
        });
    }

    /**
     * Links snapshot folders by parent id in two passes: the first indexes every folder by id, the
     * second attaches each folder to its parent, so input order does not matter. A folder with a
     * blank parent id or parent '0' is a root; a folder whose parent is not in the list is
     * attached nowhere and left out of the result. Roots keep their input order.
     */
    private List<ExtReportSnapFolderVO> changeGroupDataToTree(List<ExtReportSnapFolderVO> extReportSnapFolderVOS) {

        Map<String, ExtReportSnapFolderVO> idToFolderMap = new HashMap<>(extReportSnapFolderVOS.size());
        List<ExtReportSnapFolderVO> treeExtReportSnapGroupTreeVOS = new ArrayList<>(extReportSnapFolderVOS.size());
        for (ExtReportSnapFolderVO extReportSnapFolderVO : extReportSnapFolderVOS) {
            idToFolderMap.put(extReportSnapFolderVO.getId(), extReportSnapFolderVO);
        }
        for (ExtReportSnapFolderVO extReportSnapFolderVO : extReportSnapFolderVOS) {
            if (StringUtils.isBlank(extReportSnapFolderVO.getParentId()) || "0".equals(extReportSnapFolderVO.getParentId())) {
                treeExtReportSnapGroupTreeVOS.add(extReportSnapFolderVO);
            } else {
                ExtReportSnapFolderVO parentFolder = idToFolderMap.get(extReportSnapFolderVO.getParentId());
                if (parentFolder != null) {
                    parentFolder.addChild(extReportSnapFolderVO);
                }
            }
         }
        return treeExtReportSnapGroupTreeVOS;
    }
}
