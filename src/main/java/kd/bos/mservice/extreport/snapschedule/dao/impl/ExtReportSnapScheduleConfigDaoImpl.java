/*
 * Stores and reads snapshot schedule configurations in the T_QING_RPT_SNAP_SCH_CONF table through
 * an injected IDBExcuter, which runs each statement with positional parameters and hands the
 * result set to a ResultHandler. Writes either insert a new row with a generated id or update an
 * existing one. Reads come back either as persistence objects, mapped by resultSetToSchedulePO, or
 * as view objects built by handleResult. The search, paging and count queries share one WHERE
 * clause built by getListByAppendScheduleSql, which joins publish rows and their extended report
 * info so the search text can also match the report name.
 */
package kd.bos.mservice.extreport.snapschedule.dao.impl;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.schedule.model.Schedule;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.common.util.ThreadLocalUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.mservice.extreport.snapschedule.dao.IExtReportSnapScheduleConfigDao;
import kd.bos.mservice.extreport.snapschedule.model.po.SnapScheduleConfigPO;
import kd.bos.mservice.extreport.snapschedule.model.vo.SnapScheduleConfigVO;

public class ExtReportSnapScheduleConfigDaoImpl implements IExtReportSnapScheduleConfigDao {

    /**
     * Executor that runs all SQL of this class; set once by the constructor.
     */
    private IDBExcuter dbExecuter;

    public ExtReportSnapScheduleConfigDaoImpl(IDBExcuter dbExecuter) {
        this.dbExecuter = dbExecuter;
    }

    @Override
    public String saveOrUpdateScheduleConfig(SnapScheduleConfigPO snapScheduleConfigPO)
            throws AbstractQingIntegratedException, SQLException {

        String sql;
        Object[] params;
        // A blank id means the row is new, so this branch inserts; otherwise it updates the row
        // with that id.
        if (StringUtils.isBlank(snapScheduleConfigPO.getId())) {

            sql = "INSERT INTO T_QING_RPT_SNAP_SCH_CONF (FID, FNAME, FPUBLISHID, FSNAPGROUPID, FOVERWRITESNAPTYPE, " +
                    "FSAVEHYPERLINKTYPE, FSCHEDULEPLAN, FPLATFORMNAME, FENABLESCHEDULE, FNOTIFYSTRATEGY, FCREATORID, " +
                    "FCREATEDATE, FMODIFIERID, FMODIFYDATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // The generated id is written back into the passed object before the params are built,
            // so the insert, the return value and the caller's object all hold the same new id.
            snapScheduleConfigPO.setId(dbExecuter.genStringId("T_QING_RPT_SNAP_SCH_CONF"));

            // Values must follow the column order of the INSERT, one per placeholder, fourteen in
            // all.
            params = new Object[]{snapScheduleConfigPO.getId(), snapScheduleConfigPO.getName(),
                    snapScheduleConfigPO.getPublishId(), snapScheduleConfigPO.getSnapGroupId(),
                    snapScheduleConfigPO.getOverwriteSnapType(), snapScheduleConfigPO.getSaveHyperLinkType(),
                    snapScheduleConfigPO.getSchedulePlan(), snapScheduleConfigPO.getPlatformName(),
                    snapScheduleConfigPO.getEnableSchedule(), snapScheduleConfigPO.getNotifyStrategy(),
                    snapScheduleConfigPO.getCreatorId(), snapScheduleConfigPO.getCreateDate(),
                    snapScheduleConfigPO.getModifierId(), snapScheduleConfigPO.getModifyDate()
            };
        } else {

            // The update leaves FCREATORID and FCREATEDATE alone, so the creation data set at
            // insert survives later edits; the id goes last to fill the WHERE placeholder.
            sql = "UPDATE T_QING_RPT_SNAP_SCH_CONF SET FNAME = ?, FPUBLISHID = ?, FSNAPGROUPID = ?, " +
                    "FOVERWRITESNAPTYPE = ?, FSAVEHYPERLINKTYPE = ?, FSCHEDULEPLAN = ?, FPLATFORMNAME = ?, " +
                    "FENABLESCHEDULE = ?, FNOTIFYSTRATEGY = ?, FMODIFIERID = ?, FMODIFYDATE = ? WHERE FID = ?";

            params = new Object[]{snapScheduleConfigPO.getName(), snapScheduleConfigPO.getPublishId(),
                    snapScheduleConfigPO.getSnapGroupId(), snapScheduleConfigPO.getOverwriteSnapType(),
                    snapScheduleConfigPO.getSaveHyperLinkType(), snapScheduleConfigPO.getSchedulePlan(),
                    snapScheduleConfigPO.getPlatformName(), snapScheduleConfigPO.getEnableSchedule(),
                    snapScheduleConfigPO.getNotifyStrategy(), snapScheduleConfigPO.getModifierId(),
                    snapScheduleConfigPO.getModifyDate(), snapScheduleConfigPO.getId()
            };
        }

        dbExecuter.execute(sql, params);

        // Returns an id in both branches: the generated one after an insert, the given one after
        // an update.
        return snapScheduleConfigPO.getId();
    }

    @Override
    public boolean existScheduleConfigByName(String userId, final String scheduleName,
                                             final String scheduleId) throws AbstractQingIntegratedException, SQLException {

        String sql;
        Object[] params;

        // Without a schedule id the check looks at every schedule the user created, as when a new
        // schedule is named.
        if (StringUtils.isBlank(scheduleId)) {

            sql = "SELECT FID FROM T_QING_RPT_SNAP_SCH_CONF WHERE FCREATORID = ? AND FNAME = ?";
            params = new Object[]{userId, scheduleName};
        } else {

            // With an id, that row is excluded, so saving an existing schedule under its own
            // unchanged name does not count as a duplicate.
            sql = "SELECT FID FROM T_QING_RPT_SNAP_SCH_CONF WHERE FCREATORID = ? AND FNAME = ? AND FID != ?";
            params = new Object[]{userId, scheduleName, scheduleId};
        }

        return (Boolean) dbExecuter.query(sql, params, new ResultHandler<Boolean>() {
            public Boolean handle(ResultSet rs) throws SQLException {
                // Any matching row is enough; the handler reads at most one row.
                if (rs.next()) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        });
    }

    @Override
    public SnapScheduleConfigPO findScheduleConfigById(String id) throws AbstractQingIntegratedException, SQLException {

        String sql = "SELECT FID, FNAME, FPUBLISHID, FSNAPGROUPID, FOVERWRITESNAPTYPE, FSAVEHYPERLINKTYPE, FSCHEDULEPLAN, " +
                "FPLATFORMNAME, FENABLESCHEDULE, FNOTIFYSTRATEGY, FCREATORID, FCREATEDATE, FMODIFIERID, FMODIFYDATE FROM " +
                "T_QING_RPT_SNAP_SCH_CONF WHERE FID = ?";

        return (SnapScheduleConfigPO) dbExecuter.query(sql, new Object[]{id}, new ResultHandler<SnapScheduleConfigPO>() {
            public SnapScheduleConfigPO handle(ResultSet rs) throws SQLException {
                // Only the first row is mapped; no row yields null, so callers must handle an
                // unknown id.
                if (rs.next()) {

                    return resultSetToSchedulePO(rs);
                }
                return null;
            }
        });
    }

    @Override
    public void updateScheduleConfig(SnapScheduleConfigPO snapScheduleConfigPO)
            throws AbstractQingIntegratedException, SQLException {

        // Touches only the platform, enable flag and modifier fields; name, plan and the other
        // settings stay as stored.
        String sql = "UPDATE T_QING_RPT_SNAP_SCH_CONF SET FPLATFORMNAME = ?, FENABLESCHEDULE = ?, " +
                "FMODIFIERID = ?, FMODIFYDATE = ? WHERE FID = ?";
        Object[] param = {snapScheduleConfigPO.getPlatformName(), snapScheduleConfigPO.getEnableSchedule(),
                snapScheduleConfigPO.getModifierId(), snapScheduleConfigPO.getModifyDate(),
                snapScheduleConfigPO.getId()
        };

        dbExecuter.execute(sql, param);
    }

    @Override
    public void deleteScheduleConfigById(final String scheduleId) throws AbstractQingIntegratedException, SQLException {

        // Removes at most the row with this id; an unknown id changes nothing.
        dbExecuter.execute("DELETE FROM T_QING_RPT_SNAP_SCH_CONF WHERE FID = ?", new Object[]{scheduleId});
    }

    @Override
    public List<SnapScheduleConfigVO> loadScheduleConfigInfo(String userId, String scheduleId)
            throws AbstractQingIntegratedException, SQLException {

        String sql;
        Object[] param;
        // A non-blank schedule id takes precedence: userId is then ignored and only rows with that
        // id are returned.
        if (StringUtils.isNotBlank(scheduleId)) {

            sql = "SELECT FID, FNAME, FPUBLISHID, FSNAPGROUPID, FOVERWRITESNAPTYPE, FSAVEHYPERLINKTYPE, " +
                    "FSCHEDULEPLAN, FPLATFORMNAME, FENABLESCHEDULE, FNOTIFYSTRATEGY, FCREATORID, FCREATEDATE, FMODIFIERID, " +
                    "FMODIFYDATE FROM T_QING_RPT_SNAP_SCH_CONF WHERE FID = ?";
            param = new Object[]{scheduleId};

        } else {

            sql = "SELECT FID, FNAME, FPUBLISHID, FSNAPGROUPID, FOVERWRITESNAPTYPE, FSAVEHYPERLINKTYPE, " +
                    "FSCHEDULEPLAN, FPLATFORMNAME, FENABLESCHEDULE, FNOTIFYSTRATEGY, FCREATORID, FCREATEDATE, FMODIFIERID, " +
                    "FMODIFYDATE FROM T_QING_RPT_SNAP_SCH_CONF WHERE FCREATORID = ?";
            param = new Object[]{userId};
        }

        // Every row is mapped through handleResult; an empty result gives an empty list, not null.
        return (List<SnapScheduleConfigVO>) dbExecuter.query(sql, param, new ResultHandler<List<SnapScheduleConfigVO>>() {
            public List<SnapScheduleConfigVO> handle(ResultSet rs) throws SQLException {
                return handleResult(rs);
            }
        });
    }

    @Override
    public List<SnapScheduleConfigVO> loadScheduleConfigInfoPagination(Integer offset, Integer pageSize,
            String searchText, String userId, String scheduleId, Set<String> publishIdSet)
            throws AbstractQingIntegratedException, SQLException {

        // The two %s slots are filled by String.format, pageSize first and offset second, before
        // the WHERE clause is added; for example pageSize 20 and offset 40 give "SELECT TOP 20,40
        // TQRSSC.FID, ...". The derived table TQE supplies the extended report name as FENAME for
        // the search filter.
        String sql = "SELECT TOP %s,%s TQRSSC.FID, TQRSSC.FNAME, TQRSSC.FPUBLISHID, TQRSSC.FSNAPGROUPID, " +
                "TQRSSC.FOVERWRITESNAPTYPE, TQRSSC.FSAVEHYPERLINKTYPE, TQRSSC.FSCHEDULEPLAN, TQRSSC.FPLATFORMNAME, " +
                "TQRSSC.FENABLESCHEDULE, TQRSSC.FNOTIFYSTRATEGY, TQRSSC.FCREATORID, TQRSSC.FCREATEDATE, " +
                "TQRSSC.FMODIFIERID, TQRSSC.FMODIFYDATE FROM T_QING_RPT_SNAP_SCH_CONF TQRSSC LEFT JOIN " +
                "(SELECT TQP.FID, TQP.FNAME, TQP.FTAGID, TQEI.FNAME AS FENAME  FROM T_QING_PUBLISH TQP LEFT JOIN " +
                "T_QING_EXTRPT_INFO TQEI ON TQP.FTAGID = TQEI.FID) AS TQE ON TQRSSC.FPUBLISHID = TQE.FID";
        String sqlOffset = String.format(sql, pageSize, offset);
        // A null type gets the list form of the clause, which ends with ORDER BY create date
        // descending.
        HashMap<String, Object> result = getListByAppendScheduleSql(sqlOffset, searchText, userId, scheduleId, publishIdSet, null);
        sqlOffset = (String) result.get("sql");
        ArrayList queryValue = (ArrayList) result.get("query");
        // Parameters are bound in the order the helper appended their placeholders.
        return (List<SnapScheduleConfigVO>) dbExecuter.query(sqlOffset, queryValue.toArray(), new ResultHandler<List<SnapScheduleConfigVO>>() {

            public List<SnapScheduleConfigVO> handle(ResultSet rs) throws SQLException {
                return handleResult(rs);
            }
        });
    }

    @Override
    public Set<String> getScheduleNameByUserId(String userId) throws AbstractQingIntegratedException, SQLException {

        String sql = "SELECT FNAME FROM T_QING_RPT_SNAP_SCH_CONF WHERE FCREATORID = ?";
        return (Set<String>) dbExecuter.query(sql, new Object[]{userId}, new ResultHandler<Set<String>>() {

            public Set<String> handle(ResultSet rs) throws SQLException {
                // A set drops duplicate names, so two schedules sharing one name yield one entry.
                Set<String> scheduleNames = new HashSet<String>(10);
                while (rs.next()) {
                    scheduleNames.add(rs.getString("FNAME"));
                }
                return scheduleNames;
            }
        });
    }

    @Override
    public Integer getSchedulesCount(String searchText,String userId,String scheduleId,Set<String> publishIdSet)
            throws AbstractQingIntegratedException, SQLException {
        // Uses the same join as the list queries, so the count covers the rows
        // loadAllScheduleInfoBySearch would return for the same filters.
        String sql="SELECT COUNT(1) schedules_count FROM T_QING_RPT_SNAP_SCH_CONF TQRSSC LEFT JOIN (SELECT TQP.FID, TQP.FNAME, TQP.FTAGID, TQEI.FNAME AS FENAME  FROM T_QING_PUBLISH TQP LEFT JOIN T_QING_EXTRPT_INFO TQEI ON TQP.FTAGID = TQEI.FID) AS TQE ON TQRSSC.FPUBLISHID = TQE.FID";
        // The "COUNT" type makes the helper omit ORDER BY, which a single aggregate row does not
        // need.
        HashMap<String,Object>result=getListByAppendScheduleSql(sql,searchText,userId,scheduleId,publishIdSet,"COUNT");
        sql= (String) result.get("sql");
        ArrayList queryValue = (ArrayList) result.get("query");
        return (Integer) dbExecuter.query(sql, queryValue.toArray(), new ResultHandler<Integer>() {
            @Override
            public Integer handle(ResultSet rs) throws SQLException {
                // COUNT gives one row; the 0 fallback only covers an empty result.
                if(rs.next()){
                    return rs.getInt("schedules_count");
                }
                return 0;
            }
        });
    }
    /**
     * Appends the shared filter to a base query and returns a map with the finished SQL under
     * "sql" and the parameter list under "query", in placeholder order: the publish ids first,
     * then the search pattern twice if there is one, then the schedule id or the user id.
     * publishIdSet must not be null, and the base SQL must not already contain a WHERE, since this
     * method adds one.
     */
    public HashMap<String,Object> getListByAppendScheduleSql(String sql, String searchText, String userId, String scheduleId, Set<String> publishIdSet,String type){
        HashMap<String,Object>result=new HashMap<>(2);
        StringBuilder sqlInQuestionBuilder = new StringBuilder();
        sqlInQuestionBuilder.append('?');
        // One placeholder per publish id; the first "?" is added before the loop, so three ids
        // give "?,?,?".
        for (int i = 1; i < publishIdSet.size(); i++) {
            sqlInQuestionBuilder.append(",?");
        }

        String sqlInQuestion = sqlInQuestionBuilder.toString();
        sql += " WHERE TQRSSC.FPUBLISHID IN (" + sqlInQuestion + ") ";
        // The ids are copied in the set's iteration order, the same order in which their
        // placeholders are bound.
        ArrayList<Object> queryValue = new ArrayList<Object>(publishIdSet);
        if(searchText!=null && searchText.length()>0){
            // FENAME comes from the joined extended report info, so the text can match either the
            // schedule name or that report name; both sides are upper-cased so the match ignores
            // case.
            sql+=" AND (UPPER(TQRSSC.FNAME) like ? OR UPPER(FENAME) like ?)";
            // Underscores get a backslash before them and the upper-cased text is wrapped in
            // percent signs, so "a_b" becomes "%%A\_B%%".
            searchText = "%%" + searchText.replace("_", "\\_").toUpperCase() + "%%";
            queryValue.add(searchText);
            queryValue.add(searchText);
        }
       // As in loadScheduleConfigInfo, a non-blank schedule id replaces the creator filter.
       if (StringUtils.isNotBlank(scheduleId)) {
           if ("COUNT".equals(type)){
               sql += " AND TQRSSC.FID = ?";

           }else {
               sql += " AND TQRSSC.FID = ? ORDER BY TQRSSC.FCREATEDATE DESC";
           }
            queryValue.add(scheduleId);
        } else {
           if("COUNT".equals(type)){
               sql += " AND TQRSSC.FCREATORID = ?";
           }else {
               sql += " AND TQRSSC.FCREATORID = ? ORDER BY TQRSSC.FCREATEDATE DESC";
           }
            queryValue.add(userId);
        }
        result.put("sql",sql);
        result.put("query",queryValue);
        return result;
    }

    @Override
    public List<SnapScheduleConfigVO> loadAllScheduleInfoBySearch(String searchText, String userId,
            String scheduleId, Set<String> publishIdSet) throws AbstractQingIntegratedException, SQLException {
        String sql="SELECT TQRSSC.FID, TQRSSC.FNAME, TQRSSC.FPUBLISHID, TQRSSC.FSNAPGROUPID, TQRSSC.FOVERWRITESNAPTYPE, TQRSSC.FSAVEHYPERLINKTYPE, TQRSSC.FSCHEDULEPLAN, TQRSSC.FPLATFORMNAME, TQRSSC.FENABLESCHEDULE, TQRSSC.FNOTIFYSTRATEGY, TQRSSC.FCREATORID, TQRSSC.FCREATEDATE, TQRSSC.FMODIFIERID, TQRSSC.FMODIFYDATE FROM T_QING_RPT_SNAP_SCH_CONF TQRSSC LEFT JOIN (SELECT TQP.FID, TQP.FNAME, TQP.FTAGID, TQEI.FNAME AS FENAME  FROM T_QING_PUBLISH TQP LEFT JOIN T_QING_EXTRPT_INFO TQEI ON TQP.FTAGID = TQEI.FID) AS TQE ON TQRSSC.FPUBLISHID = TQE.FID";
        // Same filter as the paged query but without a row limit, ordered by create date
        // descending.
        HashMap<String,Object>result=getListByAppendScheduleSql(sql,searchText,userId,scheduleId,publishIdSet,null);
        sql= (String) result.get("sql");
        ArrayList queryValue = (ArrayList) result.get("query");
        return (List<SnapScheduleConfigVO>) dbExecuter.query(sql, queryValue.toArray(), new ResultHandler<List<SnapScheduleConfigVO>>() {

            public List<SnapScheduleConfigVO> handle(ResultSet rs) throws SQLException {
                return handleResult(rs);
            }
        });

    }

    public List<SnapScheduleConfigVO> handleResult(ResultSet rs) throws SQLException {
        // A fresh SimpleDateFormat is stored in the thread-local store under "dateFormat" for the
        // loop and removed after it; SimpleDateFormat must not be shared across threads, so each
        // call builds its own.
        ThreadLocalUtil.set("dateFormat", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        List<SnapScheduleConfigVO> snapScheduleConfigVOList = new ArrayList<SnapScheduleConfigVO>(10);
        while (rs.next()) {

            SnapScheduleConfigVO snapScheduleConfigVO = new SnapScheduleConfigVO();
            snapScheduleConfigVO.setScheduleId(rs.getString("FID"));
            snapScheduleConfigVO.setScheduleName(rs.getString("FNAME"));
            snapScheduleConfigVO.setPublishId(rs.getString("FPUBLISHID"));
            snapScheduleConfigVO.setSnapGroupId(rs.getString("FSNAPGROUPID"));
            snapScheduleConfigVO.setOverwriteSnap(rs.getString("FOVERWRITESNAPTYPE"));
            snapScheduleConfigVO.setSaveHyperLink(rs.getString("FSAVEHYPERLINKTYPE"));

            // The plan column holds JSON that is decoded into a Schedule; the PO mapping keeps it
            // as the raw string instead.
            Schedule schedule = JsonUtil.decodeFromString(rs.getString("FSCHEDULEPLAN"), Schedule.class);
            snapScheduleConfigVO.setSchedule(schedule);

            snapScheduleConfigVO.setEnableSchedule(rs.getString("FENABLESCHEDULE"));
            snapScheduleConfigVO.setNotifyStrategy(rs.getString("FNOTIFYSTRATEGY"));
            snapScheduleConfigVO.setPlatformName(rs.getString("FPLATFORMNAME"));

            DateFormat dateFormat = (DateFormat) ThreadLocalUtil.get("dateFormat");
            // The create date is kept as a Date and as two strings, one from the "yyyy-MM-dd
            // HH:mm:ss" pattern and one from IntegratedHelper; the modify date gets only the two
            // strings.
            Date createDate = rs.getTimestamp("FCREATEDATE");
            snapScheduleConfigVO.setOriginCreateDate(createDate);
            snapScheduleConfigVO.setCreateDate(dateFormat.format(createDate));
            snapScheduleConfigVO.setCreateFormatDate(IntegratedHelper.formatDateTime(createDate));

            Date modifyDate = rs.getTimestamp("FMODIFYDATE");
            snapScheduleConfigVO.setModifyDate(dateFormat.format(modifyDate));
            snapScheduleConfigVO.setModifyFormatDate(IntegratedHelper.formatDateTime(modifyDate));

            snapScheduleConfigVO.setCreatorId(rs.getString("FCREATORID"));
            snapScheduleConfigVO.setModifierId(rs.getString("FMODIFIERID"));

            snapScheduleConfigVOList.add(snapScheduleConfigVO);
        }
        // Removing the entry keeps the formatter from staying bound to this thread after the call.
        ThreadLocalUtil.remove("dateFormat");

        return snapScheduleConfigVOList;
    }

    /**
     * Maps the current row to a PO without moving the cursor, so the caller must already have
     * called next. Unlike handleResult, it keeps FSCHEDULEPLAN as text and the dates as
     * Timestamps, each with a formatted copy.
     */
    private SnapScheduleConfigPO resultSetToSchedulePO(ResultSet rs) throws SQLException {
        SnapScheduleConfigPO snapScheduleConfigPO = new SnapScheduleConfigPO();
        snapScheduleConfigPO.setId(rs.getString("FID"));
        snapScheduleConfigPO.setName(rs.getString("FNAME"));
        snapScheduleConfigPO.setPublishId(rs.getString("FPUBLISHID"));
        snapScheduleConfigPO.setSnapGroupId(rs.getString("FSNAPGROUPID"));
        snapScheduleConfigPO.setOverwriteSnapType(rs.getString("FOVERWRITESNAPTYPE"));
        snapScheduleConfigPO.setSaveHyperLinkType(rs.getString("FSAVEHYPERLINKTYPE"));
        snapScheduleConfigPO.setSchedulePlan(rs.getString("FSCHEDULEPLAN"));
        snapScheduleConfigPO.setPlatformName(rs.getString("FPLATFORMNAME"));
        snapScheduleConfigPO.setEnableSchedule(rs.getString("FENABLESCHEDULE"));
        snapScheduleConfigPO.setNotifyStrategy(rs.getString("FNOTIFYSTRATEGY"));
        snapScheduleConfigPO.setCreatorId(rs.getString("FCREATORID"));
        snapScheduleConfigPO.setCreateDate(rs.getTimestamp("FCREATEDATE"));
        snapScheduleConfigPO.setCreateFormatDate(IntegratedHelper.formatDateTime(rs.getTimestamp("FCREATEDATE")));
        snapScheduleConfigPO.setModifierId(rs.getString("FMODIFIERID"));
        snapScheduleConfigPO.setModifyDate(rs.getTimestamp("FMODIFYDATE"));
        snapScheduleConfigPO.setModifyFormatDate(IntegratedHelper.formatDateTime(rs.getTimestamp("FMODIFYDATE")));

        return snapScheduleConfigPO;
    }
}
