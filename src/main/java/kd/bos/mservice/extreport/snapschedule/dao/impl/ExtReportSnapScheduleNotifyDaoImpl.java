/*
 * Stores and reads the notification entries of a snapshot schedule in table
 * T_QING_RPT_SNAP_SCH_MSG, one row per entry holding its id, schedule id, type and viewer id.
 * Every statement goes through the IDBExcuter passed to the constructor, and no other state is
 * kept. Saving replaces a schedule's entries by deleting every row with that schedule id and then
 * batch-inserting the given list. Loading maps the matching rows back into SnapScheduleNotifyPO
 * objects.
 */
package kd.bos.mservice.extreport.snapschedule.dao.impl;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.snapschedule.dao.IExtReportSnapScheduleNotifyDao;
import kd.bos.mservice.extreport.snapschedule.model.po.SnapScheduleNotifyPO;

public class ExtReportSnapScheduleNotifyDaoImpl implements IExtReportSnapScheduleNotifyDao {

    /**
     * Runs every statement; this class opens no connection or transaction of its own.
     */
    private IDBExcuter dbExecuter;

    public ExtReportSnapScheduleNotifyDaoImpl(IDBExcuter dbExecuter) {
        this.dbExecuter = dbExecuter;
    }

    @Override
    public void insertScheduleNotifyInfo(List<SnapScheduleNotifyPO> snapScheduleNotifyPOList) throws AbstractQingIntegratedException, SQLException {
        // Placeholders follow the column order, so each parameter array below must list id,
        // schedule id, type and viewer id in that order.
        String sql = "INSERT INTO T_QING_RPT_SNAP_SCH_MSG(FID, FSCHEDULEID, FTYPE, FVIEWERID) VALUES (?, ?, ?, ?)";
        // Sized to the input; a null list throws NullPointerException here, before any SQL runs.
        List<Object[]> listParam = new ArrayList<>(snapScheduleNotifyPOList.size());
        for (SnapScheduleNotifyPO snapScheduleNotifyPO : snapScheduleNotifyPOList) {
            Object[] param = {snapScheduleNotifyPO.getId(), snapScheduleNotifyPO.getScheduleId(),
                    snapScheduleNotifyPO.getType(), snapScheduleNotifyPO.getViewerId()};
            listParam.add(param);
        }
        // All rows go to the database in one batch call rather than one statement per entry.
        dbExecuter.executeBatch(sql, listParam);
    }

    @Override
    public void saveScheduleNotifyInfo(String scheduleId, List<SnapScheduleNotifyPO> snapScheduleNotifyPOList) throws AbstractQingIntegratedException, SQLException {
        // The delete must come first, because inserting first would let it remove any new rows
        // that carry this schedule id, and skipping it would leave old entries beside the new
        // ones.
        deleteNotifyInfoByScheduleId(scheduleId);
        insertScheduleNotifyInfo(snapScheduleNotifyPOList);
    }

    @Override
    public List<SnapScheduleNotifyPO> loadNotifyInfoByScheduleId(String scheduleId) throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT FID, FSCHEDULEID, FTYPE, FVIEWERID FROM T_QING_RPT_SNAP_SCH_MSG WHERE FSCHEDULEID = ?";
        // The handler reads every matching row, and with no match it returns an empty list.
        return dbExecuter.query(sql, new Object[]{scheduleId}, new ResultHandler<List<SnapScheduleNotifyPO>>() {
            @Override
            public List<SnapScheduleNotifyPO> handle(ResultSet rs) throws SQLException {
                List<SnapScheduleNotifyPO> snapScheduleNotifyPOList = new ArrayList<>(16);
                while (rs.next()) {
                    SnapScheduleNotifyPO snapScheduleNotifyPO = new SnapScheduleNotifyPO();
                    snapScheduleNotifyPO.setId(rs.getString("FID"));
                    snapScheduleNotifyPO.setScheduleId(rs.getString("FSCHEDULEID"));
                    snapScheduleNotifyPO.setType(rs.getString("FTYPE"));
                    snapScheduleNotifyPO.setViewerId(rs.getString("FVIEWERID"));
                    snapScheduleNotifyPOList.add(snapScheduleNotifyPO);
                }
                return snapScheduleNotifyPOList;
            }
        });
    }

    @Override
    public void deleteNotifyInfoByScheduleId(String scheduleId) throws AbstractQingIntegratedException, SQLException {
        // Removes every entry for the schedule in one statement; saveScheduleNotifyInfo calls this
        // before re-inserting.
        dbExecuter.execute("DELETE FROM T_QING_RPT_SNAP_SCH_MSG WHERE FSCHEDULEID = ?", new Object[]{scheduleId});
    }
}
