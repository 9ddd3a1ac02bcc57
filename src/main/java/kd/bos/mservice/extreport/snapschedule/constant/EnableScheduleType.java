/*
 * Maps the stored yes/no flag for whether a schedule is enabled, "1" for YES and "0" for NO, to
 * constants with localized labels. getByValue compares through getValue().equals, so a null or
 * unknown code gives null.
 */
package kd.bos.mservice.extreport.snapschedule.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * 是否启用计划类型枚举
 */
public enum EnableScheduleType {

    /**
     * 是
     */
    YES("1", new MultiLangEnumBridge("yes", "是", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 否
     */
    NO("0", new MultiLangEnumBridge("no", "否", Messages.ProjectName.MSERVICE_QING_RPT));

    private final String value;
    private final MultiLangEnumBridge multiLangEnumBridge;

    EnableScheduleType(String value, MultiLangEnumBridge multiLangEnumBridge) {
        this.value = value;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    public static EnableScheduleType getByValue(String value) {
        for (EnableScheduleType enableScheduleType : values()) {
            if (enableScheduleType.getValue().equals(value)) {
                return enableScheduleType;
            }
        }

        return null;
    }

    /**
     * Compares by identity with YES, so a null argument gives false here and also in isDisable.
     * Code that only checks isDisable therefore treats an unresolved value as enabled.
     */
    public static boolean isEnable(EnableScheduleType enableScheduleType) {
        return enableScheduleType == EnableScheduleType.YES;
    }

    public static boolean isDisable(EnableScheduleType enableScheduleType) {
        return enableScheduleType == EnableScheduleType.NO;
    }
}
