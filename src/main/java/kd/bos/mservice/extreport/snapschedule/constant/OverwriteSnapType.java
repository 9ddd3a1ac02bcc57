/*
 * Lists what happens when a snapshot with the same name already exists, either overwrite ("1") or
 * ignore ("0"), each with a localized label. getByValue scans values() and compares each
 * constant's code with equals. Unknown or null input gives null, and the caller must choose the
 * default.
 */
package kd.bos.mservice.extreport.snapschedule.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * 覆盖快照类型枚举
 */
public enum OverwriteSnapType {

    /**
     * 覆盖
     */
    OVERWRITE("1", new MultiLangEnumBridge("overwrite", "覆盖", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 忽略
     */
    IGNORE("0", new MultiLangEnumBridge("ignore", "忽略", Messages.ProjectName.MSERVICE_QING_RPT));

    private final String value;

    private final MultiLangEnumBridge multiLangEnumBridge;

    OverwriteSnapType(String value, MultiLangEnumBridge multiLangEnumBridge) {
        this.value = value;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    public static OverwriteSnapType getByValue(String value) {
        for (OverwriteSnapType overwriteSnapType : values()) {
            if (overwriteSnapType.value.equals(value)) {
                return overwriteSnapType;
            }
        }

        return null;
    }
}
