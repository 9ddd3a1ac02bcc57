/*
 * Stores a snapshot schedule's coding rule entries in table T_QING_RPT_SNAP_SCH_CR, one row per
 * entry, through the injected executor. Saving replaces a schedule's rules: it deletes every row
 * with that schedule id, then batch-inserts the given entries. Loading reads the rows back in
 * FINDEX order into one CodingRuleInfo. A single entry's FSERIALNUMBER can also be rewritten by
 * its row id, so that counter persists between loads.
 */
package kd.bos.mservice.extreport.snapschedule.dao.impl;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.snapschedule.dao.IExtReportCodingRuleDao;
import kd.bos.mservice.extreport.snapschedule.model.po.SnapScheduleCodingRulePO;
import kd.bos.mservice.extreport.snapschedule.model.vo.CodingRuleEntryInfo;
import kd.bos.mservice.extreport.snapschedule.model.vo.CodingRuleInfo;

/**
 * 编码规则数据库操作
 */
public class ExtReportCodingRuleDaoImpl implements IExtReportCodingRuleDao {
    /**
     * Runs every statement in this class. It is set once by the constructor, and each method
     * dereferences it, so it must be non-null.
     */
    private IDBExcuter dbExecuter;
    public ExtReportCodingRuleDaoImpl(IDBExcuter dbExecuter){
        this.dbExecuter = dbExecuter;
    }

    /**
     * 更新编码规则
     * @param scheduleId 计划任务id
     * @param snapScheduleCodingRulePOList 编码规则po列表
     */
    public void saveCodingRule(String scheduleId,List<SnapScheduleCodingRulePO> snapScheduleCodingRulePOList)
            throws AbstractQingIntegratedException, SQLException {

        // The delete comes first so that a re-save replaces the schedule's rows instead of adding
        // to them. Inserted rows take their schedule id from each PO, so the argument only selects
        // which rows are removed.
        deleteCodingRuleByScheduleId(scheduleId);
        insertCodingRule(snapScheduleCodingRulePOList);
    }

    @Override
    public void insertCodingRule(List<SnapScheduleCodingRulePO> snapScheduleCodingRulePOList)
                    throws AbstractQingIntegratedException, SQLException {
        String sql = "INSERT INTO T_QING_RPT_SNAP_SCH_CR "
                + "(FID, FSCHEDULEID, FTYPE, FINDEX, FPREFIX, FSUFFIX, FSEPARATOR, FATTRIBUTEVALUE, FSERIALNUMBER) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Builds one parameter array per entry, with its nine values in the same order as the
        // column list above.
        List<Object[]> listParam = new ArrayList<Object[]>(snapScheduleCodingRulePOList.size());
        for (SnapScheduleCodingRulePO snapScheduleCodingRulePO : snapScheduleCodingRulePOList) {
            Object[] param = new Object[]{
                    snapScheduleCodingRulePO.getId(),
                    snapScheduleCodingRulePO.getScheduleId(),
                    snapScheduleCodingRulePO.getType(),
                    snapScheduleCodingRulePO.getIndex(),
                    snapScheduleCodingRulePO.getPrefix(),
                    snapScheduleCodingRulePO.getSuffix(),
                    snapScheduleCodingRulePO.getSeparator(),
                    snapScheduleCodingRulePO.getAttributeValue(),
                    snapScheduleCodingRulePO.getSerialNumber()
            };

            listParam.add(param);
        }

        // All rows are sent in a single batch call rather than as one statement per entry.
        this.dbExecuter.executeBatch(sql, listParam);
    }

    /**
     * 根据scheduleId删除编码规则
     * @param scheduleId
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public void deleteCodingRuleByScheduleId(String scheduleId)
            throws AbstractQingIntegratedException, SQLException{

        // Removes every entry of the schedule; if the schedule has no rows, nothing is deleted.
        this.dbExecuter.execute(
                "DELETE FROM T_QING_RPT_SNAP_SCH_CR WHERE FSCHEDULEID = ?", new Object[]{scheduleId});
    }

    /**
     * 根据scheduleId查询编码规则
     * @param scheduleId
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public CodingRuleInfo loadCodingRuleInfoByScheduleId(final String scheduleId)
            throws AbstractQingIntegratedException, SQLException {
        // Sorting by FINDEX returns the entries in their configured order, so callers can walk the
        // list by position.
        String sql = "SELECT FID, FSCHEDULEID, FTYPE, FINDEX, FPREFIX, FSUFFIX, FSEPARATOR, " +
                "FATTRIBUTEVALUE, FSERIALNUMBER FROM " +
                "T_QING_RPT_SNAP_SCH_CR WHERE FSCHEDULEID = ? ORDER BY FINDEX ASC";

        return dbExecuter.query(sql, new Object[]{scheduleId}, new ResultHandler<CodingRuleInfo>() {
            public CodingRuleInfo handle(ResultSet rs) throws SQLException {
                // A CodingRuleInfo is returned even when no row matches, holding the schedule id
                // and an empty entry list.
                CodingRuleInfo codingRuleInfo = new CodingRuleInfo();
                codingRuleInfo.setScheduleId(scheduleId);

                List<CodingRuleEntryInfo> codingRuleEntryInfoList = new ArrayList<CodingRuleEntryInfo>(4);
                codingRuleInfo.setCodingRuleEntryInfoList(codingRuleEntryInfoList);
                CodingRuleEntryInfo codingRuleEntryInfo;

                while (rs.next()) {
                    codingRuleEntryInfo = new CodingRuleEntryInfo();
                    codingRuleEntryInfo.setId(rs.getString("FID"));
                    codingRuleEntryInfo.setType(rs.getString("FTYPE"));
                    codingRuleEntryInfo.setIndex(rs.getInt("FINDEX"));
                    codingRuleEntryInfo.setPrefix(rs.getString("FPREFIX"));
                    codingRuleEntryInfo.setSuffix(rs.getString("FSUFFIX"));
                    codingRuleEntryInfo.setSeparator(rs.getString("FSEPARATOR"));
                    codingRuleEntryInfo.setAttributeValue(rs.getString("FATTRIBUTEVALUE"));
                    // Under JDBC, getLong and getInt return 0 for SQL NULL, so a missing serial
                    // number or index reads as 0.
                    codingRuleEntryInfo.setSerialNumber(rs.getLong("FSERIALNUMBER"));
                    codingRuleEntryInfoList.add(codingRuleEntryInfo);
                }
                return codingRuleInfo;
            }
        });
    }

    @Override
    public void updateCodingRuleEntrySerialNumById(String codingRuleEntryId, long serialNum) throws AbstractQingIntegratedException, SQLException {
        // Only the row whose FID matches is changed. The parameters go serial number first, then
        // id, to match the placeholder order.
        String sql = "UPDATE T_QING_RPT_SNAP_SCH_CR SET FSERIALNUMBER = ? " +
                "WHERE FID = ?";

        Object[] param = new Object[] { serialNum, codingRuleEntryId };
        dbExecuter.execute(sql, param);
    }
}
