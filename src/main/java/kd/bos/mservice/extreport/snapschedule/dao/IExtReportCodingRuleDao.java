/*
 * Declares persistence of the coding rules that belong to a snapshot schedule. Rules are saved,
 * deleted and loaded using a schedule id. Every operation may throw SQLException or the platform's
 * integrated exception.
 */
package kd.bos.mservice.extreport.snapschedule.dao;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.List;

import kd.bos.mservice.extreport.snapschedule.model.po.SnapScheduleCodingRulePO;
import kd.bos.mservice.extreport.snapschedule.model.vo.CodingRuleInfo;

public interface IExtReportCodingRuleDao {

    /**
     * Takes a schedule id together with the rule list, whereas insertCodingRule takes only the
     * list.
     */
    void saveCodingRule(String id, List<SnapScheduleCodingRulePO> codingRulePOs) throws AbstractQingIntegratedException, SQLException;

    void insertCodingRule(List<SnapScheduleCodingRulePO> codingRulePOs) throws AbstractQingIntegratedException, SQLException;

    void deleteCodingRuleByScheduleId(String id) throws AbstractQingIntegratedException, SQLException;

    CodingRuleInfo loadCodingRuleInfoByScheduleId(String id) throws AbstractQingIntegratedException, SQLException;

    /**
     * Writes a single long serial number against one id.
     */
    void updateCodingRuleEntrySerialNumById(String id, long serialNum) throws AbstractQingIntegratedException, SQLException;
}
