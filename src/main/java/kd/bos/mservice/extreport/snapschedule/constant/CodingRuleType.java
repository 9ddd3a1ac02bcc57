/*
 * Lists the kinds of segment a snapshot coding rule can hold, each tied to a stored string code
 * ("0" to "3") and a localized label read through getMessage. getByValue maps a stored code back
 * to its constant by scanning values() and calling equals on each constant's own code, so a null
 * argument matches nothing and gives null rather than an exception.
 */
package kd.bos.mservice.extreport.snapschedule.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * 保存快照编码规则类型枚举
 */
public enum CodingRuleType {

    /**
     * 固定值
     */
    APTOTIC_VALUE("0", new MultiLangEnumBridge("fixedValue", "固定值", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 系统预设变量
     */
    SYSTEM_VARIABLE_VALUE("1", new MultiLangEnumBridge("systemPresetVariable", "系统预设变量", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 系统日期
     */
    SYSTEM_DATE_VALUE("2", new MultiLangEnumBridge("systemDate", "系统日期", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 流水号
     */
    SERIAL_NUMBER_VALUE("3", new MultiLangEnumBridge("serialNumber", "流水号", Messages.ProjectName.MSERVICE_QING_RPT));

    private final String value;
    private final MultiLangEnumBridge multiLangEnumBridge;

    CodingRuleType(String value, MultiLangEnumBridge multiLangEnumBridge) {
        this.value = value;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    /**
     * Returns null for any code outside "0" to "3", such as "4" or "", so callers must check the
     * result before using it.
     */
    public static CodingRuleType getByValue(String value) {
        for (CodingRuleType codingRuleType : values()) {
            if (codingRuleType.value.equals(value)) {
                return codingRuleType;
            }
        }

        return null;
    }
}
