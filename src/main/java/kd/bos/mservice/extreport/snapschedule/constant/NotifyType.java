/*
 * Lists who a notification targets, users ("0") or roles ("1"), each with a localized label from
 * getMessage. There is no lookup from code to constant here, so callers that hold a stored code
 * compare it with getValue themselves.
 */
package kd.bos.mservice.extreport.snapschedule.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * @Title:NotifyType
 * @Description:通知类型
 */
public enum NotifyType {

    /**
     * 通知用户
     */
    TYPE_USER("0", new MultiLangEnumBridge("user", "用户", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 通知角色
     */
    TYPE_ROLE("1", new MultiLangEnumBridge("role", "角色", Messages.ProjectName.MSERVICE_QING_RPT));

    private final String value;

    private final MultiLangEnumBridge multiLangEnumBridge;

    NotifyType(String value, MultiLangEnumBridge multiLangEnumBridge) {
        this.value = value;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    /**
     * Gives the code that is stored for this target type.
     */
    public String getValue() {
        return value;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

}
