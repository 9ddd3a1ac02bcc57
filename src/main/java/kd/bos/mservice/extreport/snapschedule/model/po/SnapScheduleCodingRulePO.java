/*
 * Turns the entries of a CodingRuleInfo into coding-rule rows for one snapshot schedule, one PO
 * per entry, each tied to the schedule id. The fields have no setters, so fromCodingRuleInfo is
 * the only way to fill them, and afterwards they can only be read.
 */
package kd.bos.mservice.extreport.snapschedule.model.po;

import com.dornemex.bos.qing.common.dao.IDBExcuter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.snapschedule.model.vo.CodingRuleEntryInfo;
import kd.bos.mservice.extreport.snapschedule.model.vo.CodingRuleInfo;

/**
 * 快照定时调度的编码规则
 */
public class SnapScheduleCodingRulePO {

    private String id;
    private String scheduleId;
    private String type;
    private int index;
    private String prefix;
    private String suffix;
    private String separator;
    private String attributeValue;
    private long serialNumber;

    /**
     * Returns a new empty list when codingRuleInfo or its entry list is null, so callers can
     * iterate without a null check; otherwise the result keeps the entries' order.
     */
    public static List<SnapScheduleCodingRulePO> fromCodingRuleInfo(String scheduleId, IDBExcuter dbExecuter,
                                                                    CodingRuleInfo codingRuleInfo) {
        List<SnapScheduleCodingRulePO> poList = new ArrayList<>();
        if (codingRuleInfo == null || codingRuleInfo.getCodingRuleEntryInfoList() == null) {
            return poList;
        }
        for (CodingRuleEntryInfo entryInfo : codingRuleInfo.getCodingRuleEntryInfoList()) {
            SnapScheduleCodingRulePO po = new SnapScheduleCodingRulePO();
            // The id is generated by dbExecuter.genStringId with the table name, not taken from
            // the entry, whose own id is not copied; a null entry in the list throws
            // NullPointerException when its fields are read.
            po.id = dbExecuter.genStringId("T_QING_RPT_SNAP_SCH_CR");
            po.scheduleId = scheduleId;
            po.type = entryInfo.getType();
            po.index = entryInfo.getIndex();
            po.prefix = entryInfo.getPrefix();
            po.suffix = entryInfo.getSuffix();
            po.separator = entryInfo.getSeparator();
            po.attributeValue = entryInfo.getAttributeValue();
            po.serialNumber = entryInfo.getSerialNumber();
            poList.add(po);
        }
        return poList;
    }

    public String getId() {
        return id;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getSeparator() {
        return separator;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public long getSerialNumber() {
        return serialNumber;
    }
}
