/*
 * Lists the yes/no choice of whether a saved snapshot keeps hyperlinks, "1" for YES and "0" for
 * NO, each with a localized label. getByValue resolves a stored code by equals over values(). It
 * returns null for null or unknown codes, so callers must decide what a missing choice means.
 */
package kd.bos.mservice.extreport.snapschedule.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * 保存快照是否保存超链接类型
 */
public enum SaveHyperLinkType {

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

    SaveHyperLinkType(String value, MultiLangEnumBridge multiLangEnumBridge) {
        this.value = value;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    public static SaveHyperLinkType getByValue(String value) {
        for (SaveHyperLinkType saveHyperLinkType : values()) {
            if (saveHyperLinkType.value.equals(value)) {
                return saveHyperLinkType;
            }
        }

        return null;
    }
}
