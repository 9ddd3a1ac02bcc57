/*
 * Lists the notification strategies, notify on both outcomes ("1"), on success only ("2") or on
 * failure only ("3"), each with a localized label. The code string has no getter and is read only
 * inside getByValue, which compares it with equals against the argument and returns null when no
 * constant matches, including for null input.
 */
package kd.bos.mservice.extreport.snapschedule.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * @Title:NotifyStrategyType
 * @Description:通知策略
 */
public enum NotifyStrategyType {

    /**
     * 成功/失败时都通知
     */
    TYPE_ALL("1", new MultiLangEnumBridge("notifyOnSuccessAndFailure", "成功失败时都通知", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 成功时通知
     */
    TYPE_SUCCESS("2", new MultiLangEnumBridge("notifyOnSuccess", "成功时通知", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 失败时通知
     */
    TYPE_FAIL("3", new MultiLangEnumBridge("notifyOnFailure", "失败时通知", Messages.ProjectName.MSERVICE_QING_RPT));

    private final String value;

    private final MultiLangEnumBridge multiLangEnumBridge;

    NotifyStrategyType(String value, MultiLangEnumBridge multiLangEnumBridge) {
        this.value = value;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    /**
     * Codes start at "1", so "0" is not a valid strategy and resolves to null.
     */
    public static NotifyStrategyType getByValue(String value) {
        for (NotifyStrategyType notifyStrategyType : values()) {
            if (notifyStrategyType.value.equals(value)) {
                return notifyStrategyType;
            }
        }

        return null;
    }
}
