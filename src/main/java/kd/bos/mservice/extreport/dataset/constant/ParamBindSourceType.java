/*
 * Lists where a parameter's values are bound from, each with an int code and a localized label
 * built through MultiLangEnumBridge. The codes are not contiguous (0, 1, 6, 7), and the lookup by
 * code falls back to DATA_SET for any unknown value.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

public enum ParamBindSourceType implements EnumAdapter<Integer> {

    /**
     * 绑定数据集
     */
    DATA_SET(0, new MultiLangEnumBridge("dataset", "数据集", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 自定义
     */
    SELF(1, new MultiLangEnumBridge("custom", "自定义", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 系统变量
     */
    SYSTEM(6, new MultiLangEnumBridge("systemVariable", "系统变量", Messages.ProjectName.MSERVICE_QING_RPT)),

    MACRO(7, new MultiLangEnumBridge("macro", "宏", Messages.ProjectName.MSERVICE_QING_RPT)),

    ;

    private int type;
    private final MultiLangEnumBridge multiLangEnumBridge;

    private ParamBindSourceType(int type, MultiLangEnumBridge multiLangEnumBridge) {
        this.type = type;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    /**
     * The text comes from the bridge's getMLS, so it follows whatever language that call resolves.
     */
    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    /**
     * A code such as 2 or -1 matches nothing and yields DATA_SET, so an unknown stored code reads
     * as a dataset binding.
     */
    public static ParamBindSourceType getSourceType(int intSourceTypeValue) {
        for (ParamBindSourceType sourceType : ParamBindSourceType.values()) {
            if (sourceType.type == intSourceTypeValue) {
                return sourceType;
            }
        }
        return DATA_SET;
    }

    @Override
    public Integer getValue() {
        return this.type;
    }
}
