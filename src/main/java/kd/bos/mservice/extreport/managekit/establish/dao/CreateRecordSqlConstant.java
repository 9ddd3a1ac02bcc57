/*
 * Holds the SQL text for listing and counting the datasets, reports, extreport publishes and
 * report snapshots that users created, and builds the server-side filtered form of that listing.
 * The listing templates carry positional %s slots: the pair after TOP is for paging and the last
 * pair is for the ORDER BY column and direction. They also carry ? parameters, and the creator id
 * must be bound once for each FCREATORID comparison. Markers such as @Users, @PublishUser, @Names,
 * @Tables and #1 are left for callers to replace. DynamicSqlBuilder replaces @Tables in its two
 * outer templates with a UNION of per-type sub-selects, and it resolves their @Users and @Names
 * markers itself.
 */
package kd.bos.mservice.extreport.managekit.establish.dao;

import com.dornemex.bos.qing.common.sqlcondition.InSqlConditionBuilder;
import com.dornemex.bos.qing.publish.model.PublishSourceEnum;

import java.util.List;

import kd.bos.mservice.extreport.managekit.constant.DataTypeMenu;
import kd.bos.mservice.extreport.util.StringUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * sql 语句
 */
public class CreateRecordSqlConstant {

    /**
     * sql union关键字
     */
    private static final String UNION = "UNION";

    /**
     * 根据userId搜索时 userId在sql中的参数
     */
    public static final String USER_ROW_IN_PARAMS = " FCREATORID ";

    /**
     * 根据userID搜索数据集时查询的表
     */
    public static final String DATASET_DB_TABLE = "T_QING_DATASET_INFO WHERE FCREATORID = ?";

    /**
     * 根据userID搜索报表，仪表盘时查询的表
     */
    public static final String REPORT_DB_TABLE = "T_QING_EXTRPT_INFO WHERE FCREATORID = ?";

    /**
     * 根据userID搜索发布时查询的表
     */
    public static final String PUBLISH_DB_TABLE = "T_QING_PUBLISH WHERE FCREATORID = ? AND FSOURCE = '"
            + PublishSourceEnum.extreport + "'";

    /**
     * 根据userID搜索报表快照时查询的表
     */
    public static final String SNAP_DB_TABLE = "T_QING_RPT_SNAP_INFO WHERE FCREATORID = ? ";

    /**
     * 根据userID搜索数据集
     */
    public static final String T_QING_DATASET_INFO_QUERY_BY_FID =
            "SELECT TOP %s,%s T.FID AS FID, T1.FID AS FGROUPID, T.FNAME AS FNAME, "
            + DataTypeMenu.DATA_SET.getCode() + " AS FTYPE , T1.FNAME AS FPATH, "
            + "T.FCREATEDATE AS FCREATETIME,T.FCREATORID AS FCREATORID,"
            + "T1.FCREATORID AS FGROUPTYPER"
            + " FROM T_QING_DATASET_INFO T LEFT JOIN  T_QING_EXTRPT_GROUP T1 "
            + "ON T.FGROUPID  = T1.FID "
            + "WHERE T.FCREATORID = ? ORDER BY %s %s ";

    /**
     * 根据userID搜索报表下仪表盘
     */
    public static final String T_QING_EXTRPT_INFO_QUERY_BY_FID =
            "SELECT TOP %s,%s T.FID AS FID, T1.FID AS FGROUPID, T.FNAME AS FNAME, "
                    + DataTypeMenu.REPORT.getCode() + " AS FTYPE, T1.FNAME AS FPATH, "
                    + "T.FCREATEDATE AS FCREATETIME ,T.FCREATORID AS FCREATORID,"
                    + "T1.FCREATORID AS FGROUPTYPER"
                    + " FROM T_QING_EXTRPT_INFO T LEFT JOIN  T_QING_EXTRPT_GROUP T1 ON T.FGROUPID  = T1.FID "
                    + "WHERE T.FCREATORID = ? ORDER BY %s %s ";

    /**
     * 根据userId搜索发布
     */
    public static final String T_QING_PUBLISH_QUERY_BY_FID
            = "SELECT TOP %s,%s T.FID AS FID, '' AS FGROUPID, T.FNAME AS FNAME, " + DataTypeMenu.PUBLISH.getCode()
            + " AS FTYPE, T.FPATH AS FPATH, T.FCREATETIME AS FCREATETIME,T.FCREATORID AS FCREATORID,'0' AS FGROUPTYPER FROM "
            + " (SELECT FID,FNAME,FPATH,FCREATETIME,FCREATORID FROM  T_QING_PUBLISH WHERE FSOURCE = '" + PublishSourceEnum.extreport + "' )AS T "
            + " WHERE T.FCREATORID = ? ORDER BY %s %s ";

    /**
     * 根据userID搜索查登记报表用户下的报表快照信息
     */
    public static final String T_QING_RPT_SNAP_INFO_QUERY_BY_FID =
            "SELECT TOP %s,%s T.FID AS FID, T1.FID AS FGROUPID, T.FNAME AS FNAME,"
                    + DataTypeMenu.SNAP_SHOT.getCode() + " AS FTYPE , T1.FNAME AS FPATH, "
                    + "T.FCREATEDATE AS FCREATETIME,T.FCREATORID AS FCREATORID,"
                    + "T1.FTYPE AS FGROUPTYPER"
                    + " FROM T_QING_RPT_SNAP_INFO T LEFT JOIN  T_QING_EXTRPT_SNAP_GROUP T1 ON T.FSNAPGROUPID  = T1.FID  "
                    + "WHERE T.FCREATORID = ? ORDER BY %s %s ";

    /**
     * 根据userId搜索数据集，仪表盘，发布、报表快照为文件夹的信息
     */
    public static final String T_QING_RPT_ALL_INFO_QUERY_BY_CREATORID =
            "SELECT TOP %s,%s FID AS FID, FGROUPID AS FGROUPID, FNAME AS FNAME, FTYPE, "
                    + "FPATH, FCREATETIME,FCREATORID,FGROUPTYPER FROM("
                    + "(SELECT T.FID AS FID, T1.FID AS FGROUPID, T.FNAME AS FNAME, "
                    + DataTypeMenu.DATA_SET.getCode()
                    + " AS FTYPE , T1.FNAME AS FPATH, "
                    + "T.FCREATEDATE AS FCREATETIME,T.FCREATORID AS FCREATORID,"
                    + "T1.FCREATORID AS FGROUPTYPER  "
                    + "FROM T_QING_DATASET_INFO T LEFT JOIN"
                    + "  T_QING_EXTRPT_GROUP T1 ON T.FGROUPID  = T1.FID "
                    + "WHERE T.FCREATORID = ?)"
                    + UNION
                    + "(SELECT T.FID AS FID, T1.FID AS FGROUPID, T.FNAME AS FNAME, "
                    + DataTypeMenu.REPORT.getCode()
                    + " AS FTYPE, T1.FNAME AS FPATH, "
                    + "T.FCREATEDATE AS FCREATETIME ,T.FCREATORID AS FCREATORID,"
                    + "T1.FCREATORID AS FGROUPTYPER"
                    + " FROM T_QING_EXTRPT_INFO T LEFT JOIN  T_QING_EXTRPT_GROUP T1 ON T.FGROUPID  = T1.FID "
                    + "WHERE T.FCREATORID = ?)"
                    + UNION
                    + "(SELECT T.FID AS FID, '' AS FGROUPID, T.FNAME AS FNAME, "
                    + DataTypeMenu.PUBLISH.getCode()
                    + " AS FTYPE, T.FPATH AS FPATH, T.FCREATETIME AS FCREATETIME,T.FCREATORID AS FCREATORID,"
                    + "'0' AS FGROUPTYPER FROM  "
                    + "(SELECT FID,FNAME,FPATH,FCREATETIME,FCREATORID FROM  T_QING_PUBLISH WHERE FSOURCE = '"
                    + PublishSourceEnum.extreport
                    + "') T  "
                    + "WHERE T.FCREATORID = ?)"
                    + UNION
                    + "(SELECT T.FID AS FID, T1.FID AS FGROUPID, T.FNAME AS FNAME,"
                    + DataTypeMenu.SNAP_SHOT.getCode()
                    + " AS FTYPE , T1.FNAME AS FPATH, "
                    + "T.FCREATEDATE AS FCREATETIME,T.FCREATORID AS FCREATORID,"
                    + "T1.FTYPE AS FGROUPTYPER"
                    + " FROM T_QING_RPT_SNAP_INFO T LEFT JOIN T_QING_EXTRPT_SNAP_GROUP T1 "
                    + "ON T.FSNAPGROUPID = T1.FID "
                    + "WHERE T.FCREATORID = ?)) AS A "
                    + "ORDER BY %s %s ";

    /**
     * 根据userId搜索数据信息的总条数
     */
    public static final String T_QING_RPT_ALL_INFO_QUERY_BY_CREATORID_TOTALROWS =
            "SELECT COUNT(1) AS TOTAL FROM(" + "(SELECT T.FID FROM T_QING_DATASET_INFO T"
                    + " LEFT JOIN  T_QING_EXTRPT_GROUP T1 ON T.FGROUPID  = T1.FID "
                    + "WHERE T.FCREATORID = ?)"
                    + UNION + "(SELECT T.FID FROM T_QING_EXTRPT_INFO T "
                    + "LEFT JOIN  T_QING_EXTRPT_GROUP T1 ON T.FGROUPID  = T1.FID "
                    + "WHERE T.FCREATORID = ?)"
                    + UNION + "(SELECT T.FID FROM  (SELECT FID,FNAME,FPATH,FCREATETIME,FCREATORID FROM  "
                    + "T_QING_PUBLISH WHERE FSOURCE = '"
                    + PublishSourceEnum.extreport
                    + "') T "
                    + " WHERE T.FCREATORID = ?)"
                    + UNION + "(SELECT T.FID FROM T_QING_RPT_SNAP_INFO T LEFT JOIN  T_QING_EXTRPT_SNAP_GROUP T1"
                    + " ON T.FSNAPGROUPID  = T1.FID LEFT JOIN T_QING_EXTRPT_INFO T2 ON T.FREPORTID = T2.FID  WHERE T.FCREATORID = ?)) AS A ";

    /**
     * 根据userId搜索所有人创建的记录
     */
    public static final String CREATOR_RECORD_BY_IDS
            = "SELECT TOP %s,%s FCREATORID,SUM(DATASET) "
            + "AS DATASET,SUM(EXTPORT) AS REPORT,SUM(PUBLISH) AS PUBLISH,"
            + "SUM(SNAP) AS SNAPSHOT,SUM(DATASET+EXTPORT+PUBLISH+SNAP) AS TOTAL FROM "
            + "((SELECT FCREATORID, COUNT(1) AS DATASET ,0 AS EXTPORT,0 AS PUBLISH,0 AS SNAP "
            + "FROM T_QING_DATASET_INFO @Users GROUP BY FCREATORID)"
            + UNION
            + "(SELECT FCREATORID, 0 AS DATASET,COUNT(1) AS EXTPORT,0 AS PUBLISH,0 AS SNAP "
            + "FROM T_QING_EXTRPT_INFO @Users GROUP BY FCREATORID)"
            + UNION
            + "(SELECT FCREATORID, 0 AS DATASET,0 AS EXTPORT,COUNT(1) AS PUBLISH,0 AS SNAP "
            + "FROM T_QING_PUBLISH WHERE FSOURCE = '" + PublishSourceEnum.extreport + "' @PublishUser "
            + " GROUP BY FCREATORID)"
            + UNION
            + "(SELECT FCREATORID, 0 AS DATASET,0 AS EXTPORT,0 AS PUBLISH,COUNT(1) AS SNAP "
            + " FROM T_QING_RPT_SNAP_INFO @Users GROUP BY FCREATORID )) AS A "
            + "GROUP BY FCREATORID ORDER BY %s %s ";

    /**
     * 搜索总的数据创建者 - 总条数
     */
    public static final String TOTAL_CREATOR_RECORD
            = "SELECT COUNT(FCREATORID) AS TOTAL FROM ("
            + "(SELECT DISTINCT FCREATORID FROM T_QING_DATASET_INFO @Users  )"
            + UNION
            + "(SELECT DISTINCT FCREATORID FROM T_QING_EXTRPT_INFO @Users  )"
            + UNION
            + "(SELECT DISTINCT FCREATORID FROM T_QING_PUBLISH WHERE FSOURCE = '" + PublishSourceEnum.extreport
            + "' @PublishUser )"
            + UNION
            + "(SELECT DISTINCT FCREATORID FROM T_QING_RPT_SNAP_INFO @Users )) AS A";

    /**
     * 获取类型总的sql
     */
    public static final String CREATE_DETAIL_TOTAL_ROWS_WITH_TYPE = "SELECT COUNT(1) as TOTAL FROM #1 ";


    /**
     * 查询报表，仪表盘，数据集 服务端过滤
     */
    private static final String QUERY_DATA_INFO_BY_FILTER =
            "SELECT TOP %s,%s FID,FGROUPID,FNAME,FTYPE,FPATH,FCREATETIME,FOWNER,"
                    + "FGROUPTYPER FROM ( @Tables )AS A "
                    + "ORDER BY %s %s";

    public static final String QUERY_DATA_INFO_COUNT = "SELECT COUNT(1) AS TOTAL FROM ( @Tables ) AS A ";


    /**
     * 按创建者过滤时IN条件使用的列
     */
    private static final String SUB_DATA_ASPECT_IN_PARAMS = " T.FCREATORID ";

    private static final String SUB_T_QING_DATASET_DETAIL =
            "(SELECT T.FID AS FID, T1.FID AS FGROUPID, T.FNAME AS FNAME, " + DataTypeMenu.DATA_SET.getCode()
                    + " AS FTYPE, T1.FNAME AS FPATH, T.FCREATEDATE AS FCREATETIME,T.FCREATORID AS FOWNER,"
                    + "T1.FCREATORID AS FGROUPTYPER " + "FROM T_QING_DATASET_INFO T LEFT JOIN "
                    + " T_QING_EXTRPT_GROUP T1 ON T.FGROUPID  = T1.FID  @Users @Names)";

    /**
     * Report sub-select, mirroring the dataset one with the report type code and report table, and
     * using the same group table for FPATH and FGROUPTYPER.
     */
    private static final String SUB_T_QING_RPT_DETAIL =
            "(SELECT T.FID AS FID, T1.FID AS FGROUPID, T.FNAME AS FNAME , " + DataTypeMenu.REPORT.getCode()
                    + " AS FTYPE, T1.FNAME AS FPATH, T.FCREATEDATE AS FCREATETIME ,"
                    + "T.FCREATORID AS FOWNER," + "T1.FCREATORID AS FGROUPTYPER "
                    + "FROM T_QING_EXTRPT_INFO T LEFT JOIN "
                    + " T_QING_EXTRPT_GROUP T1 ON T.FGROUPID  = T1.FID  @Users @Names)";

    private static final String SUB_T_QING_PUBLISH_DETAIL =
            "(SELECT T.FID AS FID, '' AS FGROUPID, T.FNAME AS FNAME , " + DataTypeMenu.PUBLISH.getCode()
                    + " AS FTYPE , T.FPATH  AS FPATH , "
                    + "T.FCREATETIME AS FCREATETIME ,T.FCREATORID AS FOWNER,'0' AS FGROUPTYPER "
                    + "FROM (SELECT FID,FNAME,FPATH,FCREATETIME,FCREATORID FROM  "
                    + "T_QING_PUBLISH WHERE FSOURCE = 'extreport') T "
                    + " @Users @Names)";

    /**
     * Snapshot sub-select. Path and FGROUPTYPER come from the snapshot group table, where
     * FGROUPTYPER takes that group's FTYPE rather than a creator id as in the dataset and report
     * sub-selects.
     */
    private static final String SUB_T_QING_SNAP_DETAIL =
            "(SELECT T.FID AS FID, T1.FID AS FGROUPID, T.FNAME AS FNAME," + DataTypeMenu.SNAP_SHOT.getCode()
                    + " AS FTYPE , T1.FNAME AS FPATH , "
                    + "T.FCREATEDATE AS FCREATETIME,T.FCREATORID   AS FOWNER,"
                    + "T1.FTYPE AS FGROUPTYPER "
                    + "FROM T_QING_RPT_SNAP_INFO T LEFT JOIN T_QING_EXTRPT_SNAP_GROUP T1 ON "
                    + "T.FSNAPGROUPID = T1.FID LEFT JOIN T_QING_EXTRPT_INFO T2 ON T.FREPORTID = T2.FID @Users @Names)";


    /**
     * Static helpers that assemble the filtered listing and count SQL from the templates above.
     * Being package-private, they are reached only from this package.
     */
    static class DynamicSqlBuilder {

        public static String GetDataAspectDynamicSqlByFilter(List<String> Types, List<String> users, String name) {
            String sql = QUERY_DATA_INFO_BY_FILTER;
            return sql.replace("@Tables", buildDynamicSql(Types, users, name));
        }

        /**
         * Builds the matching count query from the same union, so its ? parameters are bound
         * exactly as for the listing, but it has no %s slots to fill.
         */
        public static String getDataAspectTotalRows(List<String> Types, List<String> users, String name) {
            String sql = QUERY_DATA_INFO_COUNT;
            return sql.replace("@Tables", buildDynamicSql(Types, users, name));
        }

        /**
         * Maps a type code string to the table-and-filter fragment of the matching *_DB_TABLE
         * constant, each holding one ? for the creator id. A code matching none of the four
         * DataTypeMenu values yields null.
         */
        public static String TypeToTableName(String type){
            // A non-numeric string makes Integer.parseInt throw NumberFormatException here, before
            // any comparison.
            int index = Integer.parseInt(type);
            String res = null;
            if(index == DataTypeMenu.DATA_SET.getCode()){
                res = DATASET_DB_TABLE;
            }else if(index == DataTypeMenu.REPORT.getCode()){
                res = REPORT_DB_TABLE;
            }else if(index == DataTypeMenu.PUBLISH.getCode()){
                res = PUBLISH_DB_TABLE;
            }else if(index == DataTypeMenu.SNAP_SHOT.getCode()){
                res = SNAP_DB_TABLE;
            }
            return res;
        }

        private static String buildDynamicSql(List<String> Types, List<String> users, String name) {
            StringBuilder dynamicSqlBuilder = new StringBuilder();
            // Records whether @Users became a WHERE clause, so the name filter joins with AND
            // instead of opening its own WHERE. One flag serves all sub-selects because every one
            // gets the same user condition.
            boolean hasWhere = false;
            // A null or empty type list means all four types, in dataset, report, publish,
            // snapshot order.
            if (CollectionUtils.isEmpty(Types)) {
                dynamicSqlBuilder.append(SUB_T_QING_DATASET_DETAIL);
                dynamicSqlBuilder.append(UNION);
                dynamicSqlBuilder.append(SUB_T_QING_RPT_DETAIL);
                dynamicSqlBuilder.append(UNION);
                dynamicSqlBuilder.append(SUB_T_QING_PUBLISH_DETAIL);
                dynamicSqlBuilder.append(UNION);
                dynamicSqlBuilder.append(SUB_T_QING_SNAP_DETAIL);
            }else {
                // Types are emitted in list order. A code listed twice adds its sub-select twice,
                // and UNION then drops the duplicate rows.
                for(int i = 0; i < Types.size(); i++){
                    // As in TypeToTableName, a non-numeric entry throws NumberFormatException and
                    // no SQL is returned.
                    int index = Integer.parseInt(Types.get(i));
                    if(index == DataTypeMenu.DATA_SET.getCode()){
                        dynamicSqlBuilder.append(SUB_T_QING_DATASET_DETAIL);
                    }else if(index == DataTypeMenu.REPORT.getCode()){
                        dynamicSqlBuilder.append(SUB_T_QING_RPT_DETAIL);
                    }else if(index == DataTypeMenu.PUBLISH.getCode()){
                        dynamicSqlBuilder.append(SUB_T_QING_PUBLISH_DETAIL);
                    }else if(index == DataTypeMenu.SNAP_SHOT.getCode()){
                        dynamicSqlBuilder.append(SUB_T_QING_SNAP_DETAIL);
                    }
                    // UNION goes only between entries, so none follows the last one.
                    if(i != (Types.size() - 1)){
                        dynamicSqlBuilder.append(UNION);
                    }
                }
            }

            // Every @Users marker is handled, one per sub-select, and indexOf is re-run after each
            // edit because the buffer's contents shift. With no users the marker is just deleted,
            // leaving the sub-selects unfiltered by creator.
            if(CollectionUtils.isEmpty(users)){
                while (dynamicSqlBuilder.indexOf("@Users") != -1) {
                    dynamicSqlBuilder.delete(dynamicSqlBuilder.indexOf("@Users"),
                            dynamicSqlBuilder.indexOf("@Users") + "@Users".length());
                }
            }else {
                hasWhere = true;
                // Each marker gets a freshly built condition from InSqlConditionBuilder, sized to
                // users.size() and applied to the column named in SUB_DATA_ASPECT_IN_PARAMS.
                while (dynamicSqlBuilder.indexOf("@Users") != -1) {
                    dynamicSqlBuilder.replace(dynamicSqlBuilder.indexOf("@Users"),
                            dynamicSqlBuilder.indexOf("@Users") + "@Users".length(),
                            " WHERE " + new InSqlConditionBuilder(users.size()).build(SUB_DATA_ASPECT_IN_PARAMS));
                }
            }
            // A name that StringUtils.isEmpty treats as empty removes every @Names marker, so no
            // LIKE parameter is added and the bound parameters are only the user ones.
            if (StringUtils.isEmpty(name)) {
                while (dynamicSqlBuilder.indexOf("@Names") != -1) {
                    dynamicSqlBuilder.delete(dynamicSqlBuilder.indexOf("@Names"),
                            dynamicSqlBuilder.indexOf("@Names") + "@Names".length());
                }
            } else {
                StringBuilder inParams = null;
                while (dynamicSqlBuilder.indexOf("@Names") != -1) {
                    // The filter compares the upper-cased name with ?, so a case-insensitive
                    // search needs the bound pattern upper-cased and carrying its own wildcards.
                    // Nothing here adds % around the name.
                    if (hasWhere) {
                        inParams = new StringBuilder(" AND UPPER(T.FNAME) LIKE ?");
                    } else {
                        inParams = new StringBuilder(" WHERE UPPER(T.FNAME) LIKE ?");
                    }

                    dynamicSqlBuilder.replace(dynamicSqlBuilder.indexOf("@Names"),
                            dynamicSqlBuilder.indexOf("@Names") + "@Names".length(), inParams.toString());
                }
            }

            // The returned text still holds its ? placeholders; values for them are bound by the
            // caller.
            return dynamicSqlBuilder.toString();
        }
    }

}
