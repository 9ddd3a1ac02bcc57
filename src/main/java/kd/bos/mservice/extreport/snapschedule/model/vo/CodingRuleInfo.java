/*
 * Serializable holder that ties a schedule id to a list of coding-rule entries. The list is stored
 * and returned by reference, so changes made through either side are shared.
 */
package kd.bos.mservice.extreport.snapschedule.model.vo;

import java.io.Serializable;
import java.util.List;

public class CodingRuleInfo implements Serializable {
    private static final long serialVersionUID = 3527966979731828610L;

    private String scheduleId;
    private List<CodingRuleEntryInfo> codingRuleEntryInfoList;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public List<CodingRuleEntryInfo> getCodingRuleEntryInfoList() {
        return codingRuleEntryInfoList;
    }

    public void setCodingRuleEntryInfoList(List<CodingRuleEntryInfo> codingRuleEntryInfoList) {
        this.codingRuleEntryInfoList = codingRuleEntryInfoList;
    }
}
