/*
 * Reads operation records from T_QING_OPERATION_RECORD with FAPPTYPE '1'. It can count them per
 * data source (a publish record or a snapshot), count them per user, or list single operations,
 * and it can delete records by source id. Each query method builds SQL text with ? marks and fills
 * the paging and sort slots through String.format. It then swaps marker tokens such as #FSID,
 * #FCREATOR or #OPERATIONTYPE for conditions or for nothing, and appends bind values in exactly
 * the order the resulting ? marks appear. Rows are mapped to models inside a ResultHandler, and
 * most list methods then hand the models to FillModelInfoUtils to fill paths or creator names.
 * Four of the paged queries have a TotalRows companion that counts the same filtered rows without
 * paging.
 */
package kd.bos.mservice.extreport.managekit.accession.dao;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.sqlcondition.InSqlConditionBuilder;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.managekit.accession.model.DataAccessModel;
import kd.bos.mservice.extreport.managekit.accession.model.DataAccessionOperationDetailModel;
import kd.bos.mservice.extreport.managekit.accession.model.OperationDetailModel;
import kd.bos.mservice.extreport.managekit.accession.model.UserAccessModel;
import kd.bos.mservice.extreport.managekit.accession.model.UserAccessionOperationDetailModel;
import kd.bos.mservice.extreport.managekit.constant.DataTypeMenu;
import kd.bos.mservice.extreport.managekit.util.FillModelInfoUtils;

/**
 * 操作记录 数据访问类
 */
public class RptOperationRecordDao {

    /**
     * Executor for every query and delete here; it is also handed to
     * FillModelInfoUtils.fixPublishPath, which is called inside the result handlers after their
     * row loop.
     */
    private IDBExcuter idbExcuter;

    /**
     * Used only as an argument to FillModelInfoUtils when snapshot and publish paths are filled.
     */
    private QingContext qingContext;

    /**
     * Stores both collaborators as given without checks, so a null executor only fails when the
     * first query runs.
     */
    public RptOperationRecordDao(IDBExcuter idbExcuter, QingContext qingContext){
        this.idbExcuter = idbExcuter;
        this.qingContext = qingContext;
    }

    /**
     * Returns one page of per-source operation counts. Publish and snapshot ids filter the
     * sources, user ids filter by source creator, and the two dates bound FOPERATIONTIME. All
     * three lists must be non-null because their sizes are read. An empty id list (publish plus
     * snapshot) drops the source filter, and an empty user list drops the creator filter. field
     * and order are placed into ORDER BY as text, and offset and pageSize into the TOP slots.
     */
    public List<DataAccessModel> queryDataAspectIndex(final List<String> arrPublishId, final List<String> arrSnapId,final List<String> arrUserId
            , final Date startTime, final Date endTime, final String field, final String order, final Integer offset, final Integer pageSize) throws AbstractQingIntegratedException, SQLException {
        // The UNION has two branches. The first aggregates records of source type '0' and joins
        // T_QING_PUBLISH. The second aggregates type '1' and joins T_QING_RPT_SNAP_INFO plus its
        // snapshot group. Each branch tags its rows with a constant FSOURCETYPE. Codes '0', '2',
        // '3', '6' and '7' are summed into FVISIT, FEXPORT, FPRINT, FSAVE and FEDIT, while FTOTAL
        // counts every matching record, so FTOTAL can exceed their sum. The IS NOT NULL filters
        // drop aggregates whose source the join did not find, including sources removed by the
        // creator filter.
        String sql = "SELECT TOP %s,%s FSID,FID,FCREATETIME,FCREATORID,FNAME,FPATH,FGROUPTYPER,FSOURCETYPE,FVISIT,FEXPORT,FPRINT,FSAVE,FEDIT,FTOTAL FROM (" +
                "(SELECT A.FSOURCEID AS FSID,TP.FID AS FID, TP.FCREATETIME AS FCREATETIME, TP.FCREATORID AS FCREATORID , TP.FNAME AS FNAME, TP.FPATH AS FPATH,'0' AS FGROUPTYPER,'0' AS FSOURCETYPE,FVISIT,FEXPORT,FPRINT,FSAVE,FEDIT,FTOTAL FROM ("
                + "     (SELECT FSOURCEID,"
                + "\t   SUM(CASE WHEN FOPERATIONTYPE ='0'THEN 1 ELSE 0 END) AS FVISIT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='2'THEN 1 ELSE 0 END) AS FEXPORT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='3'THEN 1 ELSE 0 END) AS FPRINT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='6'THEN 1 ELSE 0 END) AS FSAVE,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='7'THEN 1 ELSE 0 END) AS FEDIT,"
                + "      COUNT(1) AS FTOTAL "
                + "             FROM T_QING_OPERATION_RECORD "
                + "             WHERE  #FSID FAPPTYPE = '1' "
                + "\t\t\t\t\tAND FSOURCETYPE = '0'"
                + "\t\t\t        AND FOPERATIONTIME BETWEEN ? AND ? "
                + "\t\t\t        GROUP BY  FSOURCEID ) AS A "
                + "             LEFT JOIN (SELECT FID,FCREATETIME,FCREATORID,FNAME,FPATH FROM T_QING_PUBLISH #FCREATOR) TP ON A.FSOURCEID = TP.FID "
                + "             ) WHERE TP.FID IS NOT NULL)"
                + "UNION (SELECT A.FSOURCEID AS FSID,TS.FID AS FID,TS.FCREATEDATE AS FCREATETIME, TS.FCREATORID AS FCREATORID , TS.FNAME AS FNAME, T1.FNAME AS FPATH,T1.FTYPE AS FGROUPTYPER,'1' AS FSOURCETYPE,FVISIT,FEXPORT,FPRINT,FSAVE,FEDIT,FTOTAL FROM ( "
                + "    (SELECT FSOURCEID,  "
                + "     SUM(CASE WHEN FOPERATIONTYPE ='0'THEN 1 ELSE 0 END) AS FVISIT, "
                + "      SUM(CASE WHEN FOPERATIONTYPE ='2' THEN 1 ELSE 0 END) AS FEXPORT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='3' THEN 1 ELSE 0 END) AS FPRINT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='6'  THEN 1 ELSE 0 END) AS FSAVE,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='7' THEN 1 ELSE 0 END) AS FEDIT,"
                + "      COUNT(1) AS FTOTAL "
                + "            FROM T_QING_OPERATION_RECORD "
                + "            WHERE #FSID FAPPTYPE = '1' "
                + "\t\t\t\t    AND FSOURCETYPE = '1'"
                + "\t\t\t\t\tAND FOPERATIONTIME BETWEEN  ? AND ?  "
                + "            GROUP BY FSOURCEID ) AS A "
                + "            LEFT JOIN (SELECT FID,FCREATEDATE,FCREATORID,FNAME,FSNAPGROUPID FROM T_QING_RPT_SNAP_INFO  #FCREATOR ) TS ON A.FSOURCEID = TS.FID "
                + "            LEFT JOIN T_QING_EXTRPT_SNAP_GROUP  T1 ON TS.FSNAPGROUPID = T1.FID) WHERE TS.FID IS NOT NULL))AS HBC ORDER BY %s %s ";
        // Format arguments are positional: pageSize fills the first TOP slot and offset the
        // second, then field and order complete ORDER BY.
        sql = String.format(sql,pageSize,offset,field,order);
        // Both #FSID markers, one per UNION branch, become one condition over publish and snapshot
        // ids together, followed by AND. Each branch therefore receives the whole combined id
        // list. When both lists are empty the marker is simply removed and the WHERE starts at
        // FAPPTYPE.
        sql = sqlConcatInCondition(sql, "#FSID", "FSOURCEID", null, "AND",arrPublishId.size()+arrSnapId.size());
        // The creator condition goes inside each joined subquery with its own "WHERE " prefix,
        // because those subqueries have no WHERE of their own. With no user ids the marker
        // disappears and the join is unfiltered.
        sql = sqlConcatInCondition(sql, "#FCREATOR", "FCREATORID", "WHERE ", null,arrUserId.size());
        // Values must follow the order of ? marks in the final text: source ids, the time range
        // and creator ids for the publish branch, then the same again for the snapshot branch. For
        // 2 publish ids, 1 snapshot id and 1 user this gives 12 values, matching the capacity 2*2
        // + 1*2 + 1*2 + 4.
        final List<Object> params = new ArrayList<>(arrPublishId.size()*2+arrSnapId.size()*2+arrUserId.size()*2+4);
        params.addAll(arrPublishId);
        params.addAll(arrSnapId);
        params.add(startTime);
        params.add(endTime);
        params.addAll(arrUserId);
        params.addAll(arrPublishId);
        params.addAll(arrSnapId);
        params.add(startTime);
        params.add(endTime);
        params.addAll(arrUserId);
        // Rows become models one by one, with deleted and live sources handled on separate paths
        // before the shared counts are read.
        List<DataAccessModel> dataAccessModels = idbExcuter.query(sql, params.toArray(), new ResultHandler<List<DataAccessModel>>() {
            @Override
            public List<DataAccessModel> handle(ResultSet rs) throws SQLException {
                List<DataAccessModel> res = new ArrayList<DataAccessModel>(32);
                // Collects only live models whose id carries the publish prefix, so their paths
                // can be filled in one batch after all rows are read.
                List<DataAccessModel> arrPublish = new ArrayList<DataAccessModel>(32);
                DataAccessModel model = null;
                while (rs.next()) {
                    model = new DataAccessModel();
                    model.setFid(rs.getString("FSID"));
                    final String sourceType = rs.getString("FSOURCETYPE");
                    if (rs.getTimestamp("FCREATETIME") == null) {
                        // 没有创建时间表示源记录已删除；按创建人筛选时跳过
                        if(arrUserId.size() != 0){
                            continue;
                        }
                        // Deleted rows keep their source id but get a localized placeholder name,
                        // and no create time or creator id is set on them.
                        model.setDeleted(true);
                        // '0' is the constant the publish branch of the UNION writes into
                        // FSOURCETYPE; any other value is treated as a snapshot.
                        if(sourceType.equals(String.valueOf(0))) {
                            model.setPubName(MserviceRptMessages.getMLS("rptPublishDeleted","当前发布记录已删除"));
                        } else {
                            model.setPubName(MserviceRptMessages.getMLS("rptSnapshotDeleted","当前快照已删除"));
                        }
                    } else {
                        // Both epoch milliseconds and the formatted text of the same timestamp are
                        // stored.
                        model.setCreateTime(rs.getTimestamp("FCREATETIME").getTime());
                        model.setCreateFormatTime(IntegratedHelper.formatDateTime(rs.getTimestamp("FCREATETIME")));
                        model.setPubName(rs.getString("FNAME"));
                        // This split uses the id prefix from DataTypeMenu, not the FSOURCETYPE
                        // column. Publish models take FPATH as their group now and are refined
                        // later by fixPublishPath. Snapshot models get their path from the group
                        // name and group type through fixPath.
                        if(model.getFid().startsWith(DataTypeMenu.PUBLISH_START_WITH_STR.getMark())){
                            arrPublish.add(model);
                            model.setPublishGroup(rs.getString("FPATH"));
                        } else {
                            FillModelInfoUtils.fixPath(model, rs.getString("FPATH"), DataTypeMenu.SNAP_SHOT.getCode(), rs.getString("FGROUPTYPER"), qingContext);
                        }
                        model.setUserId(rs.getString("FCREATORID"));
                    }
                    // DataAccessModel.resultSetToModel fills the model from the current row, for
                    // deleted and live sources alike.
                    DataAccessModel.resultSetToModel(model,rs);
                    res.add(model);
                }
                // Runs inside the handler once every row is read, using the same executor; the
                // list is empty when no live publish rows were seen.
                FillModelInfoUtils.fixPublishPath(arrPublish, qingContext, idbExcuter);
                return res;
            }
        });
        // Creator names are filled after the query returns, on the full list including
        // deleted-source models.
        FillModelInfoUtils.fixModelCreatorName(dataAccessModels);
        return dataAccessModels;
    }

    /**
     * Counts rows of the same UNION that queryDataAspectIndex pages through. It uses the same
     * markers and parameter layout, but has no TOP or ORDER BY, so no format call is needed.
     */
    public Integer queryDataAspectIndexTotalRows(final List<String> arrPublishId, final List<String> arrSnapId,final List<String> arrUserId
            , final Date startTime, final Date endTime) throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT COUNT(1) AS TOTAL FROM (" +
                "(SELECT A.FSOURCEID AS FSID,TP.FID AS FID, TP.FCREATETIME AS FCREATETIME, TP.FCREATORID AS FCREATORID , TP.FNAME AS FNAME, TP.FPATH AS FPATH,'0' AS FGROUPTYPER,'0' AS FSOURCETYPE,FVISIT,FEXPORT,FPRINT,FSAVE,FEDIT,FTOTAL FROM ("
                + "     (SELECT FSOURCEID,"
                + "\t   SUM(CASE WHEN FOPERATIONTYPE ='0'THEN 1 ELSE 0 END) AS FVISIT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='2'THEN 1 ELSE 0 END) AS FEXPORT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='3'THEN 1 ELSE 0 END) AS FPRINT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='6'THEN 1 ELSE 0 END) AS FSAVE,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='7'THEN 1 ELSE 0 END) AS FEDIT,"
                + "      COUNT(1) AS FTOTAL "
                + "             FROM T_QING_OPERATION_RECORD "
                + "             WHERE  #FSID FAPPTYPE = '1' "
                + "\t\t\t\t\tAND FSOURCETYPE = '0'"
                + "\t\t\t        AND FOPERATIONTIME BETWEEN ? AND ? "
                + "\t\t\t        GROUP BY  FSOURCEID ) AS A "
                + "             LEFT JOIN (SELECT FID,FCREATETIME,FCREATORID,FNAME,FPATH FROM T_QING_PUBLISH #FCREATOR) TP ON A.FSOURCEID = TP.FID "
                + "             ) WHERE TP.FID IS NOT NULL)"
                + "UNION (SELECT A.FSOURCEID AS FSID,TS.FID AS FID,TS.FCREATEDATE AS FCREATETIME, TS.FCREATORID AS FCREATORID , TS.FNAME AS FNAME, T1.FNAME AS FPATH,T1.FTYPE AS FGROUPTYPER,'1' AS FSOURCETYPE,FVISIT,FEXPORT,FPRINT,FSAVE,FEDIT,FTOTAL FROM ( "
                + "    (SELECT FSOURCEID,  "
                + "     SUM(CASE WHEN FOPERATIONTYPE ='0'THEN 1 ELSE 0 END) AS FVISIT, "
                + "      SUM(CASE WHEN FOPERATIONTYPE ='2' THEN 1 ELSE 0 END) AS FEXPORT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='3' THEN 1 ELSE 0 END) AS FPRINT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='6'  THEN 1 ELSE 0 END) AS FSAVE,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='7' THEN 1 ELSE 0 END) AS FEDIT,"
                + "      COUNT(1) AS FTOTAL "
                + "            FROM T_QING_OPERATION_RECORD "
                + "            WHERE #FSID FAPPTYPE = '1' "
                + "\t\t\t\t    AND FSOURCETYPE = '1'"
                + "\t\t\t\t\tAND FOPERATIONTIME BETWEEN  ? AND ?  "
                + "            GROUP BY FSOURCEID ) AS A "
                + "            LEFT JOIN (SELECT FID,FCREATEDATE,FCREATORID,FNAME,FSNAPGROUPID FROM T_QING_RPT_SNAP_INFO  #FCREATOR ) TS ON A.FSOURCEID = TS.FID "
                + "            LEFT JOIN T_QING_EXTRPT_SNAP_GROUP  T1 ON TS.FSNAPGROUPID = T1.FID) WHERE TS.FID IS NOT NULL))AS HBC";
        // Markers and values are handled exactly as in queryDataAspectIndex; the params order must
        // stay identical because the inner SQL text is the same.
        sql = sqlConcatInCondition(sql, "#FSID", "FSOURCEID", null, "AND",arrPublishId.size()+arrSnapId.size());
        sql = sqlConcatInCondition(sql, "#FCREATOR", "FCREATORID", "WHERE ", null,arrUserId.size());
        final List<Object> params = new ArrayList<>(arrPublishId.size()*2+arrSnapId.size()*2+arrUserId.size()*2+4);
        params.addAll(arrPublishId);
        params.addAll(arrSnapId);
        params.add(startTime);
        params.add(endTime);
        params.addAll(arrUserId);
        params.addAll(arrPublishId);
        params.addAll(arrSnapId);
        params.add(startTime);
        params.add(endTime);
        params.addAll(arrUserId);
        return idbExcuter.query(sql, params.toArray(), new ResultHandler<Integer>() {
            @Override
            public Integer handle(ResultSet rs) throws SQLException {
                // COUNT returns a single row, so the zero fallback applies only if no row comes
                // back.
                if (rs.next()) {
                    return rs.getInt("TOTAL");
                }
                return 0;
            }
        });
    }


    /**
     * Returns one page of per-user counts for a single source. Records are grouped by FUSERID, so
     * each user appears once with the five code columns and FTOTAL. Values bind in the order
     * sourceId, startTime, endTime.
     */
    public List<UserAccessModel> queryDataAspectAccessRecord(final String sourceId, final Date startTime, final Date endTime, final String field, final String order
            , final Integer offset, final Integer pageSize) throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT TOP %s,%s TQOR.FUSERID AS FUSERID,SUM(CASE WHEN FOPERATIONTYPE = '0'THEN 1 ELSE 0 END) AS FVISIT,SUM(CASE WHEN FOPERATIONTYPE = '2'THEN 1 ELSE 0 END) AS FEXPORT,SUM(CASE WHEN FOPERATIONTYPE = '3'THEN 1 ELSE 0 END) AS FPRINT,SUM(CASE WHEN FOPERATIONTYPE = '6'THEN 1 ELSE 0 END) AS FSAVE,SUM(CASE WHEN FOPERATIONTYPE = '7'THEN 1 ELSE 0 END) AS FEDIT,COUNT(1) AS FTOTAL  FROM  T_QING_OPERATION_RECORD TQOR  "
                + "WHERE  TQOR.FSOURCEID = ? AND TQOR.FAPPTYPE ='1' AND TQOR.FOPERATIONTIME BETWEEN ? AND ?  "
                + "GROUP BY TQOR.FUSERID  "
                + "ORDER BY %s %s";
        // pageSize and offset fill the two TOP slots; field and order complete ORDER BY.
        sql = String.format(sql, pageSize, offset, field, order);
        List<UserAccessModel> accessModels = idbExcuter.query(sql, new Object[]{sourceId, startTime, endTime}, new ResultHandler<List<UserAccessModel>>() {
            @Override
            public List<UserAccessModel> handle(ResultSet rs) throws SQLException {
                List<UserAccessModel> res = new ArrayList<UserAccessModel>(16);
                UserAccessModel model = null;
                while (rs.next()) {
                    model = new UserAccessModel();
                    model.setUserId(rs.getString("FUSERID"));
                    // Only the user id is set directly; the rest of the row is read by the static
                    // DataAccessModel.resultSetToModel, which takes this UserAccessModel.
                    DataAccessModel.resultSetToModel(model,rs);
                    res.add(model);
                }
                return res;
            }
        });
        // Creator names are filled after the handler has returned the whole list.
        FillModelInfoUtils.fixModelCreatorName(accessModels);
        return accessModels;
    }

    /**
     * COUNT(DISTINCT FUSERID) under the same filters matches the number of non-null user groups
     * queryDataAspectAccessRecord produces, so it serves as that list's total.
     */
    public Integer queryDataAspectAccessRecordTotalRows(final String sourceId, final Date startTime, final Date endTime) throws AbstractQingIntegratedException, SQLException {
        String sql = " SELECT COUNT(DISTINCT TQOR.FUSERID) AS TOTAL  FROM  T_QING_OPERATION_RECORD TQOR  WHERE TQOR.FSOURCEID = ? AND TQOR.FAPPTYPE ='1'  AND TQOR.FOPERATIONTIME BETWEEN ? AND ? ";
        return idbExcuter.query(sql, new Object[]{sourceId, startTime, endTime}, new ResultHandler<Integer>() {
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
     * 获取数据关注的具体操作信息
     */
    public List<OperationDetailModel> queryDataAspectDetailRecord(String publishId, final String userId, final String operationType, final Date startTime, final Date endTime, final String field, final String order, final Integer offset, final Integer pagesize) throws AbstractQingIntegratedException, SQLException {
        // Lists single operations of one user on one source. The #OPERATIONTYPE marker sits
        // between the user and source conditions, which fixes where the optional type value goes
        // among the params.
        String sql = " SELECT TOP %s,%s TQOR.FOPERATIONTIME AS FOPERATIONTIME,TQOR.FOPERATIONTYPE AS FOPERATIONTYPE  "
                + "FROM T_QING_OPERATION_RECORD TQOR  "
                + "WHERE  TQOR.FUSERID = ? "
                + " #OPERATIONTYPE "
                + "AND TQOR.FSOURCEID = ? AND TQOR.FAPPTYPE = '1' AND TQOR.FOPERATIONTIME BETWEEN ? AND ?  "
                + "ORDER BY %s %s ";
        sql = String.format(sql, pagesize, offset, field, order);
        Object[] params = null;
        // With a type the values are userId, operationType, publishId, startTime, endTime. Without
        // one the marker is removed and four values remain, with publishId moving to second place.
        if (StringUtils.isNotEmpty(operationType)) {
            sql = sql.replace("#OPERATIONTYPE", "AND TQOR.FOPERATIONTYPE = ?");
            params = new Object[]{userId, operationType, publishId, startTime, endTime};
        } else {
            sql = sql.replace("#OPERATIONTYPE", "");
            params = new Object[]{userId, publishId, startTime, endTime};
        }
        return idbExcuter.query(sql, params, new ResultHandler<List<OperationDetailModel>>() {
            @Override
            public List<OperationDetailModel> handle(ResultSet rs) throws SQLException {
                List<OperationDetailModel> res = new ArrayList<OperationDetailModel>(16);
                OperationDetailModel model = null;
                while (rs.next()) {
                    model = new OperationDetailModel();
                    // A record with a null FOPERATIONTIME cannot satisfy BETWEEN, so getTimestamp
                    // does not return null here.
                    model.setOperationTime(rs.getTimestamp("FOPERATIONTIME").getTime());
                    model.setOperationFormatTime(IntegratedHelper.formatDateTime(rs.getTimestamp("FOPERATIONTIME")));
                    model.setOperationType(rs.getString("FOPERATIONTYPE"));
                    res.add(model);
                }
                return res;
            }
        });
    }

    /**
     * Lists single operations by any user on one source, with the user id on each model so names
     * can be filled afterwards. Here the marker follows the source condition, so operationType
     * binds right after publishId.
     */
    public List<UserAccessionOperationDetailModel> queryDataAspectDetailRecordWithUser(String publishId, final String operationType, final Date startTime, final Date endTime, final String field, final String order, final Integer offset, final Integer pagesize) throws AbstractQingIntegratedException, SQLException {
        String sql = " SELECT TOP %s,%s TQOR .FUSERID AS FUSERID,TQOR .FOPERATIONTIME AS FOPERATIONTIME ,TQOR .FOPERATIONTYPE AS FOPERATIONTYPE  "
                + "FROM T_QING_OPERATION_RECORD TQOR  "
                + "WHERE  TQOR.FSOURCEID = ? "
                + " #OPERATIONTYPE "
                + " AND TQOR.FAPPTYPE = '1' AND TQOR.FOPERATIONTIME BETWEEN ? AND ?  "
                + "ORDER BY %s %s";
        sql = String.format(sql, pagesize, offset, field, order);
        Object[] params = null;
        // With a type the values are publishId, operationType, startTime, endTime; without one
        // they are publishId, startTime, endTime.
        if (StringUtils.isNotEmpty(operationType)) {
            sql = sql.replace("#OPERATIONTYPE", "AND TQOR.FOPERATIONTYPE = ? ");
            params = new Object[]{publishId, operationType, startTime, endTime};
        } else {
            sql = sql.replace("#OPERATIONTYPE", "");
            params = new Object[]{publishId, startTime, endTime};
        }
        List<UserAccessionOperationDetailModel> operationModels = idbExcuter.query(sql, params, new ResultHandler<List<UserAccessionOperationDetailModel>>() {
            @Override
            public List<UserAccessionOperationDetailModel> handle(ResultSet rs) throws SQLException {
                List<UserAccessionOperationDetailModel> res = new ArrayList<UserAccessionOperationDetailModel>(16);
                UserAccessionOperationDetailModel model = null;
                while (rs.next()) {
                    model = new UserAccessionOperationDetailModel();
                    model.setUserId(rs.getString("FUSERID"));
                    model.setOperationTime(rs.getTimestamp("FOPERATIONTIME").getTime());
                    model.setOperationFormatTime(IntegratedHelper.formatDateTime(rs.getTimestamp("FOPERATIONTIME")));
                    model.setOperationType(rs.getString("FOPERATIONTYPE"));
                    res.add(model);
                }
                return res;
            }
        });
        // Names are resolved once, after the query, for every returned row.
        FillModelInfoUtils.fixModelCreatorName(operationModels);
        return operationModels;
    }

    /**
     * Returns one page of per-user counts across all sources of FAPPTYPE '1'. An empty userId list
     * removes the user filter, so every user with records in the range is listed.
     */
    public List<UserAccessModel> queryUserAspectIndex(final List<String> userId, final Date startTime, final Date endTime, final String field, final String order, final Integer offset, final Integer pagesize) throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT TOP %s,%s TQOR.FUSERID AS FUSERID,SUM(CASE WHEN TQOR.FOPERATIONTYPE = '0' THEN 1 ELSE 0 END) AS FVISIT,SUM(CASE WHEN TQOR.FOPERATIONTYPE = '2' THEN 1 ELSE 0 END) AS FEXPORT,SUM(CASE WHEN TQOR.FOPERATIONTYPE = '3'  THEN 1 ELSE 0 END) AS FPRINT,SUM(CASE WHEN TQOR.FOPERATIONTYPE = '6'  THEN 1 ELSE 0 END) AS FSAVE,SUM(CASE WHEN TQOR.FOPERATIONTYPE = '7'  THEN 1 ELSE 0 END) AS FEDIT,COUNT(1) AS FTOTAL  "
                + "FROM  T_QING_OPERATION_RECORD TQOR  "
                + "WHERE  #FUSERID "
                + " TQOR.FAPPTYPE ='1' AND TQOR.FOPERATIONTIME BETWEEN ? AND ? "
                + "GROUP BY FUSERID "
                + " ORDER BY %s %s";
        sql = String.format(sql, pagesize, offset, field, order);
        // The marker becomes a condition on FUSERID followed by AND, or is removed when the list
        // is empty; the list must be non-null.
        sql = sqlConcatInCondition(sql, "#FUSERID", "FUSERID", null, "AND",userId.size());
        // User ids bind first, then the two dates; for 3 users the values are u1, u2, u3,
        // startTime, endTime.
        List<Object> params = new ArrayList<Object>(userId.size()+2);
        params.addAll(userId);
        params.add(startTime);
        params.add(endTime);
        List<UserAccessModel> accessModels = idbExcuter.query(sql, params.toArray(), new ResultHandler<List<UserAccessModel>>() {
            @Override
            public List<UserAccessModel> handle(ResultSet rs) throws SQLException {
                List<UserAccessModel> res = new ArrayList<UserAccessModel>(16);
                UserAccessModel model = null;
                while (rs.next()) {
                    model = new UserAccessModel();
                    model.setUserId(rs.getString("FUSERID"));
                    // The static resultSetToModel is reached through UserAccessModel and fills the
                    // model from the current row.
                    UserAccessModel.resultSetToModel(model,rs);
                    res.add(model);
                }
                return res;
            }
        });
        FillModelInfoUtils.fixModelCreatorName(accessModels);
        return accessModels;
    }

    /**
     * Gives the total for queryUserAspectIndex: distinct users under the same user filter and time
     * range.
     */
    public Integer queryUserAspectIndexTotalRows(final List<String> userId, final Date startTime, final Date endTime) throws AbstractQingIntegratedException, SQLException {
        String sql = " SELECT COUNT(DISTINCT FUSERID) AS TOTAL  "
                + "FROM  T_QING_OPERATION_RECORD TQOR  "
                + "WHERE  #FUSERID "
                + " TQOR.FAPPTYPE ='1'  AND TQOR.FOPERATIONTIME BETWEEN ? AND ?";
        // Same marker handling as queryUserAspectIndex, so the ? marks are user ids, then
        // startTime, then endTime.
        sql = sqlConcatInCondition(sql, "#FUSERID", "FUSERID", null, "AND",userId.size());
        List<Object> params = new ArrayList<Object>(userId.size()+2);
        params.addAll(userId);
        params.add(startTime);
        params.add(endTime);
        return idbExcuter.query(sql, params.toArray(), new ResultHandler<Integer>() {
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
     * Returns per-source counts for one user. It uses the same UNION as the data index, but
     * filters on the operating user FUSERID instead of source ids and applies no creator filter.
     * The outer SELECT omits FCREATETIME, so the handler detects missing sources from a blank name
     * instead.
     */
    public List<DataAccessModel> queryUserAspectAccessRecord(final String userId, final Date startTime, final Date endTime, final String field, final String order, final Integer offset, final Integer pagesize) throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT TOP %s,%s FSID,FID,FNAME,FPATH,FGROUPTYPER,FSOURCETYPE,FCREATORID,FVISIT,FEXPORT,FPRINT,FSAVE,FEDIT,FTOTAL FROM (" +
                "(SELECT A.FSOURCEID AS FSID,TP.FID AS FID, TP.FCREATETIME AS FCREATETIME, TP.FCREATORID AS FCREATORID , TP.FNAME AS FNAME, TP.FPATH AS FPATH,'0' AS FGROUPTYPER,'0' AS FSOURCETYPE,FVISIT,FEXPORT,FPRINT,FSAVE,FEDIT,FTOTAL FROM ("
                + "     (SELECT FSOURCEID,"
                + "\t   SUM(CASE WHEN FOPERATIONTYPE ='0'THEN 1 ELSE 0 END) AS FVISIT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='2'THEN 1 ELSE 0 END) AS FEXPORT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='3'THEN 1 ELSE 0 END) AS FPRINT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='6'THEN 1 ELSE 0 END) AS FSAVE,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='7'THEN 1 ELSE 0 END) AS FEDIT,"
                + "      COUNT(1) AS FTOTAL "
                + "             FROM T_QING_OPERATION_RECORD "
                + "             WHERE  #FSID FAPPTYPE = '1' "
                + "\t\t\t\t\tAND FSOURCETYPE = '0'"
                + "\t\t\t        AND FOPERATIONTIME BETWEEN ? AND ? "
                + "\t\t\t        GROUP BY  FSOURCEID ) AS A "
                + "             LEFT JOIN (SELECT FID,FCREATETIME,FCREATORID,FNAME,FPATH FROM T_QING_PUBLISH #FCREATOR) TP ON A.FSOURCEID = TP.FID "
                + "             ) WHERE TP.FID IS NOT NULL)"
                + "UNION (SELECT A.FSOURCEID AS FSID,TS.FID AS FID,TS.FCREATEDATE AS FCREATETIME, TS.FCREATORID AS FCREATORID , TS.FNAME AS FNAME, T1.FNAME AS FPATH,T1.FTYPE AS FGROUPTYPER,'1' AS FSOURCETYPE,FVISIT,FEXPORT,FPRINT,FSAVE,FEDIT,FTOTAL FROM ( "
                + "    (SELECT FSOURCEID,  "
                + "     SUM(CASE WHEN FOPERATIONTYPE ='0'THEN 1 ELSE 0 END) AS FVISIT, "
                + "      SUM(CASE WHEN FOPERATIONTYPE ='2' THEN 1 ELSE 0 END) AS FEXPORT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='3' THEN 1 ELSE 0 END) AS FPRINT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='6'  THEN 1 ELSE 0 END) AS FSAVE,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='7' THEN 1 ELSE 0 END) AS FEDIT,"
                + "      COUNT(1) AS FTOTAL "
                + "            FROM T_QING_OPERATION_RECORD "
                + "            WHERE #FSID FAPPTYPE = '1' "
                + "\t\t\t\t    AND FSOURCETYPE = '1'"
                + "\t\t\t\t\tAND FOPERATIONTIME BETWEEN  ? AND ?  "
                + "            GROUP BY FSOURCEID ) AS A "
                + "            LEFT JOIN (SELECT FID,FCREATEDATE,FCREATORID,FNAME,FSNAPGROUPID FROM T_QING_RPT_SNAP_INFO  #FCREATOR ) TS ON A.FSOURCEID = TS.FID "
                + "            LEFT JOIN T_QING_EXTRPT_SNAP_GROUP  T1 ON TS.FSNAPGROUPID = T1.FID) WHERE TS.FID IS NOT NULL))AS HBC ORDER BY %s %s ";
        sql = String.format(sql, pagesize, offset, field, order);
        List<Object> params = new ArrayList<Object>();
        // 两个子查询都按操作用户过滤，参数各一组
        if (sql.contains("#FSID")) {
            sql = sql.replace("#FSID", "FUSERID = ? AND");
            params.add(userId);
            params.add(startTime);
            params.add(endTime);
            params.add(userId);
            params.add(startTime);
            params.add(endTime);
        }
        // With size 0 the helper only removes the #FCREATOR markers, so the joined tables are not
        // filtered by creator.
        sql = sqlConcatInCondition(sql, "#FCREATOR", "", "", "",0);
        List<DataAccessModel> accessModels = idbExcuter.query(sql, params.toArray(), new ResultHandler<List<DataAccessModel>>() {
            @Override
            public List<DataAccessModel> handle(ResultSet rs) throws SQLException {
                List<DataAccessModel> res = new ArrayList<DataAccessModel>(16);
                List<DataAccessModel> arrPublish = new ArrayList<DataAccessModel>(16);
                DataAccessModel model = null;
                while (rs.next()) {
                    model = new DataAccessModel();
                    model.setFid(rs.getString("FSID"));
                    final String sourceType = rs.getString("FSOURCETYPE");
                    // A blank FNAME marks the source as missing; the placeholder name is chosen by
                    // FSOURCETYPE, as in queryDataAspectIndex.
                    if (StringUtils.isBlank(rs.getString("FNAME"))) {
                        model.setDeleted(true);
                        if(sourceType.equals(String.valueOf(0))) {
                            model.setPubName(MserviceRptMessages.getMLS("rptPublishDeleted","当前发布记录已删除"));
                        } else {
                            model.setPubName(MserviceRptMessages.getMLS("rptSnapshotDeleted","当前快照已删除"));
                        }
                    } else {
                        // Publish and snapshot models are told apart by the id prefix, and paths
                        // are filled the same way as in queryDataAspectIndex.
                        if(model.getFid().startsWith(DataTypeMenu.PUBLISH_START_WITH_STR.getMark())){
                            arrPublish.add(model);
                            model.setPublishGroup(rs.getString("FPATH"));
                        } else {
                            FillModelInfoUtils.fixPath(model, rs.getString("FPATH"), DataTypeMenu.SNAP_SHOT.getCode(), rs.getString("FGROUPTYPER"), qingContext);
                        }
                        model.setPubName(rs.getString("FNAME"));
                        model.setUserId(rs.getString("FCREATORID"));
                    }
                    DataAccessModel.resultSetToModel(model,rs);
                    res.add(model);
                }
                // Publish paths are filled in one batch, with the same executor, before the list
                // leaves the handler.
                FillModelInfoUtils.fixPublishPath(arrPublish, qingContext, idbExcuter);
                return res;
            }
        });
        // Creator names are not filled here, so each live model carries only the creator id from
        // FCREATORID.
        return accessModels;
    }

    /**
     * Counts the UNION rows for one user without paging, using the same marker replacement and six
     * bind values as queryUserAspectAccessRecord.
     */
    public Integer queryUserAspectAccessModelTotalRows(final String userId, final Date startTime, final Date endTime) throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT COUNT(1) AS TOTAL FROM (" +
                "(SELECT A.FSOURCEID AS FSID,TP.FID AS FID, TP.FCREATETIME AS FCREATETIME, TP.FCREATORID AS FCREATORID , TP.FNAME AS FNAME, TP.FPATH AS FPATH,'0' AS FGROUPTYPER,'0' AS FSOURCETYPE,FVISIT,FEXPORT,FPRINT,FSAVE,FEDIT,FTOTAL FROM ("
                + "     (SELECT FSOURCEID,"
                + "\t   SUM(CASE WHEN FOPERATIONTYPE ='0'THEN 1 ELSE 0 END) AS FVISIT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='2'THEN 1 ELSE 0 END) AS FEXPORT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='3'THEN 1 ELSE 0 END) AS FPRINT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='6'THEN 1 ELSE 0 END) AS FSAVE,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='7'THEN 1 ELSE 0 END) AS FEDIT,"
                + "      COUNT(1) AS FTOTAL "
                + "             FROM T_QING_OPERATION_RECORD "
                + "             WHERE  #FSID FAPPTYPE = '1' "
                + "\t\t\t\t\tAND FSOURCETYPE = '0'"
                + "\t\t\t        AND FOPERATIONTIME BETWEEN ? AND ? "
                + "\t\t\t        GROUP BY  FSOURCEID ) AS A "
                + "             LEFT JOIN (SELECT FID,FCREATETIME,FCREATORID,FNAME,FPATH FROM T_QING_PUBLISH #FCREATOR) TP ON A.FSOURCEID = TP.FID "
                + "             ) WHERE TP.FID IS NOT NULL)"
                + "UNION (SELECT A.FSOURCEID AS FSID,TS.FID AS FID,TS.FCREATEDATE AS FCREATETIME, TS.FCREATORID AS FCREATORID , TS.FNAME AS FNAME, T1.FNAME AS FPATH,T1.FTYPE AS FGROUPTYPER,'1' AS FSOURCETYPE,FVISIT,FEXPORT,FPRINT,FSAVE,FEDIT,FTOTAL FROM ( "
                + "    (SELECT FSOURCEID,  "
                + "     SUM(CASE WHEN FOPERATIONTYPE ='0'THEN 1 ELSE 0 END) AS FVISIT, "
                + "      SUM(CASE WHEN FOPERATIONTYPE ='2' THEN 1 ELSE 0 END) AS FEXPORT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='3' THEN 1 ELSE 0 END) AS FPRINT,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='6'  THEN 1 ELSE 0 END) AS FSAVE,"
                + "      SUM(CASE WHEN FOPERATIONTYPE ='7' THEN 1 ELSE 0 END) AS FEDIT,"
                + "      COUNT(1) AS FTOTAL "
                + "            FROM T_QING_OPERATION_RECORD "
                + "            WHERE #FSID FAPPTYPE = '1' "
                + "\t\t\t\t    AND FSOURCETYPE = '1'"
                + "\t\t\t\t\tAND FOPERATIONTIME BETWEEN  ? AND ?  "
                + "            GROUP BY FSOURCEID ) AS A "
                + "            LEFT JOIN (SELECT FID,FCREATEDATE,FCREATORID,FNAME,FSNAPGROUPID FROM T_QING_RPT_SNAP_INFO  #FCREATOR ) TS ON A.FSOURCEID = TS.FID "
                + "            LEFT JOIN T_QING_EXTRPT_SNAP_GROUP  T1 ON TS.FSNAPGROUPID = T1.FID) WHERE TS.FID IS NOT NULL))AS HBC";
        List<Object> params = new ArrayList<Object>();
        // Both markers are replaced in one call, so this block always runs and binds userId,
        // startTime, endTime once for each branch.
        if (sql.contains("#FSID")) {
            sql = sql.replace("#FSID", "FUSERID = ? AND");
            params.add(userId);
            params.add(startTime);
            params.add(endTime);
            params.add(userId);
            params.add(startTime);
            params.add(endTime);
        }
        sql = sqlConcatInCondition(sql, "#FCREATOR", "", "", "",0);
        return idbExcuter.query(sql, params.toArray(), new ResultHandler<Integer>() {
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
     * Lists single operations of one user on one source. The marker sits between the source and
     * user conditions.
     */
    public List<OperationDetailModel> queryUserAspectDetailModel(String publishId, String userId, String operationType, final Date startTime, final Date endTime, final String field, final String order, final Integer offset, final Integer pagesize) throws AbstractQingIntegratedException, SQLException {
        String sql = " SELECT TOP %s,%s TQOR.FOPERATIONTYPE AS FOPERATIONTYPE,TQOR.FOPERATIONTIME AS FOPERATIONTIME  "
                + "FROM T_QING_OPERATION_RECORD TQOR  "
                + "WHERE  TQOR.FSOURCEID = ? "
                + "#OPERATIONTYPE "
                + "AND TQOR.FUSERID = ? AND TQOR.FAPPTYPE ='1' AND TQOR.FOPERATIONTIME BETWEEN ? AND ? "
                + "ORDER BY %s %s";
        sql = String.format(sql, pagesize, offset, field, order);
        Object[] params = null;
        // With a type the values are publishId, operationType, userId, startTime, endTime; without
        // one they are publishId, userId, startTime, endTime.
        if (StringUtils.isNotEmpty(operationType)) {
            sql = sql.replace("#OPERATIONTYPE", "AND TQOR.FOPERATIONTYPE = ?");
            params = new Object[]{publishId, operationType, userId, startTime, endTime};
        } else {
            sql = sql.replace("#OPERATIONTYPE", "");
            params = new Object[]{publishId, userId, startTime, endTime};
        }
        return idbExcuter.query(sql, params, new ResultHandler<List<OperationDetailModel>>() {
            @Override
            public List<OperationDetailModel> handle(ResultSet rs) throws SQLException {
                List<OperationDetailModel> res = new ArrayList<OperationDetailModel>(16);
                OperationDetailModel model = null;
                while (rs.next()) {
                    model = new OperationDetailModel();
                    model.setOperationTime(rs.getTimestamp("FOPERATIONTIME").getTime());
                    model.setOperationFormatTime(IntegratedHelper.formatDateTime(rs.getTimestamp("FOPERATIONTIME")));
                    model.setOperationType(rs.getString("FOPERATIONTYPE"));
                    res.add(model);
                }
                return res;
            }
        });
    }

    /**
     * Lists single operations of one user across publish and snapshot sources, with each record
     * joined to its source name and path. There is no grouping, so each record gives one row.
     */
    public List<DataAccessionOperationDetailModel> queryUserAspectDetailModelWithData(String userId, String operationType, final Date startTime, final Date endTime, final String field, final String order, final Integer offset, final Integer pagesize) throws AbstractQingIntegratedException, SQLException {
        // Unlike the aggregate queries, neither branch filters on the joined id. Records whose
        // source is gone still appear with a null FNAME and are marked deleted below.
        String sql = " SELECT TOP %s,%s FSOURCEID,FNAME,FPATH,FOPERATIONTIME,FOPERATIONTYPE,FGROUPTYPER,FSOURCETYPE FROM  " +
                "((SELECT A.FSOURCEID,TP.FNAME AS FNAME, TP.FPATH AS FPATH,'0' AS FGROUPTYPER,A.FOPERATIONTYPE,A.FOPERATIONTIME,'0' AS FSOURCETYPE   FROM (" +
                "(SELECT FSOURCEID, FOPERATIONTYPE,FOPERATIONTIME " +
                "\t\t\t\tFROM T_QING_OPERATION_RECORD " +
                "\t\t\t\tWHERE  FUSERID = ? " +
                " #FOPERATIONTYPE" +
                "\t\t\t\t\t   AND FAPPTYPE = '1' " +
                "\t\t\t\t\t   AND FSOURCETYPE = '0'" +
                "\t\t\t\t\t   AND FOPERATIONTIME BETWEEN ? AND ?) AS A      " +
                " LEFT JOIN T_QING_PUBLISH TP ON A.FSOURCEID = TP.FID)) "
                + " UNION "
                + " (SELECT A.FSOURCEID,TS.FNAME AS FNAME, T1.FNAME AS FPATH,T1.FTYPE AS FGROUPTYPER,A.FOPERATIONTYPE,A.FOPERATIONTIME,'1' AS FSOURCETYPE "
                + " FROM ((SELECT FSOURCEID, FOPERATIONTYPE,FOPERATIONTIME " +
                " \t\t FROM T_QING_OPERATION_RECORD " +
                "\t\t\t\tWHERE FUSERID = ?  " +
                "#FOPERATIONTYPE" +
                "\t\t\t\t\t  AND FSOURCETYPE = '1'" +
                "\t\t\t\t\t  AND FAPPTYPE = '1' " +
                "AND FOPERATIONTIME BETWEEN  ? AND ?) AS A           " +
                " LEFT JOIN T_QING_RPT_SNAP_INFO TS ON A.FSOURCEID = TS.FID            " +
                " LEFT JOIN T_QING_EXTRPT_SNAP_GROUP  T1 ON TS.FSNAPGROUPID = T1.FID)))AS HBC  " +
                "ORDER BY %s %s";
        sql = String.format(sql, pagesize, offset, field,order);
        List<Object> params = new ArrayList<Object>();
        // Both #FOPERATIONTYPE markers are replaced in the first pass, so each loop body runs once
        // and adds both branch groups. With a type that is userId, operationType, startTime,
        // endTime twice (8 values); without a type it is 6.
        if (StringUtils.isNotEmpty(operationType)) {
            while (sql.contains("#FOPERATIONTYPE")) {
                sql = sql.replace("#FOPERATIONTYPE", "AND FOPERATIONTYPE = ?");
                params.add(userId);
                params.add(operationType);
                params.add(startTime);
                params.add(endTime);
                params.add(userId);
                params.add(operationType);
                params.add(startTime);
                params.add(endTime);
            }
        } else {
            while (sql.contains("#FOPERATIONTYPE")) {
                sql = sql.replace("#FOPERATIONTYPE", "");
                params.add(userId);
                params.add(startTime);
                params.add(endTime);
                params.add(userId);
                params.add(startTime);
                params.add(endTime);
            }
        }
        return idbExcuter.query(sql, params.toArray(), new ResultHandler<List<DataAccessionOperationDetailModel>>() {
            @Override
            public List<DataAccessionOperationDetailModel> handle(ResultSet rs) throws SQLException {
                List<DataAccessionOperationDetailModel> res = new ArrayList<DataAccessionOperationDetailModel>(16);
                List<DataAccessionOperationDetailModel> arrPublish = new ArrayList<DataAccessionOperationDetailModel>(16);
                DataAccessionOperationDetailModel model = null;
                while (rs.next()) {
                    model = new DataAccessionOperationDetailModel();
                    model.setFid(rs.getString("FSOURCEID"));
                    final String sourceType = rs.getString("FSOURCETYPE");
                    // An empty FNAME means the left join found no source, so the row gets the
                    // deleted placeholder. Unlike the index queries, the path step below still
                    // runs for such rows.
                    if (StringUtils.isEmpty(rs.getString("FNAME"))) {
                        model.setDeleted(true);
                        if(sourceType.equals(String.valueOf(0))) {
                            model.setPubName(MserviceRptMessages.getMLS("rptPublishDeleted","当前发布记录已删除"));
                        } else {
                            model.setPubName(MserviceRptMessages.getMLS("rptSnapshotDeleted","当前快照已删除"));
                        }
                    } else {
                        model.setPubName(rs.getString("FNAME"));
                    }
                    // The id prefix decides path handling even for deleted sources. Snapshot rows
                    // without a matching group pass null FPATH and FGROUPTYPER to fixPath.
                    if(model.getFid().startsWith(DataTypeMenu.PUBLISH_START_WITH_STR.getMark())){
                        arrPublish.add(model);
                        model.setPublishGroup(rs.getString("FPATH"));
                    } else {
                        FillModelInfoUtils.fixPath(model, rs.getString("FPATH"), DataTypeMenu.SNAP_SHOT.getCode(), rs.getString("FGROUPTYPER"), qingContext);
                    }
                    // FOPERATIONTIME is non-null, because a null value fails the BETWEEN filter in
                    // both branches.
                    model.setOperationTime(rs.getTimestamp("FOPERATIONTIME").getTime());
                    model.setOperationFormatTime(IntegratedHelper.formatDateTime(rs.getTimestamp("FOPERATIONTIME")));
                    model.setOperationType(rs.getString("FOPERATIONTYPE"));
                    res.add(model);
                }
                // All publish models, deleted ones included, get their paths filled in one batch
                // with the same executor.
                FillModelInfoUtils.fixPublishPath(arrPublish, qingContext, idbExcuter);
                return res;
            }
        });
    }

    /**
     * 删除指定的源的运营日志
     *
     * @throws AbstractQingIntegratedException
     */
    public void deleteRecordBySourceIds(Object[] arrSourceId) throws AbstractQingIntegratedException, SQLException {
        // Returning early on an empty array avoids building a condition with no values; a null
        // array throws here.
        if (arrSourceId.length == 0) {
            return;
        }
        // Only FAPPTYPE '1' records are removed. The marker becomes the builder's condition on
        // FSOURCEID sized to the array, and the array itself is the bind list, in the same order.
        String sql = "DELETE FROM T_QING_OPERATION_RECORD T WHERE T.FAPPTYPE = '1' AND #FSOURCEID";
        InSqlConditionBuilder builder = new InSqlConditionBuilder(arrSourceId.length);
        sql = sql.replace("#FSOURCEID", builder.build("FSOURCEID"));
        idbExcuter.execute(sql, arrSourceId);
    }

    /**
     * 拼接in条件时需要定义一个标识符，然后定义一个ArrId的参数长度
     */
    private String sqlConcatInCondition(String sql, String target, String replace, String prefix, String suffix, Integer size) {
        // String.replace already swaps every occurrence, so each loop runs at most once. With size
        // 0 the marker goes without its prefix and suffix, so "WHERE  #FSID FAPPTYPE" becomes
        // "WHERE  FAPPTYPE". size is unboxed here, so null throws.
        if (size == 0) {
            while (sql.contains(target)) {
                sql = sql.replace(target, "");
            }
        } else {
            // One builder serves every occurrence, so each marker gets the same condition for size
            // values. The prefix and suffix wrap it, with null treated as empty: "WHERE " plus the
            // condition for creators, or the condition plus "AND" for sources and users.
            InSqlConditionBuilder builder = new InSqlConditionBuilder(size);
            while (sql.contains(target)) {
                sql = sql.replace(target, (prefix == null ? "" : prefix) + builder.build(replace) + (suffix == null ? "" : suffix));
            }
        }
        return sql;
    }

}
