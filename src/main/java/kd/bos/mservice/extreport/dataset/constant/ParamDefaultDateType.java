/*
 * Names how a date parameter's default is given: fixed, by expression or relative, each with an
 * int code and a localized label. The string form is the constant's name, used by both getValue
 * and getDefaultDateType. toDateType maps each constant to the matching
 * DateSettingModel.DateTypeEnum.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.datawizard.edd.ctrlreport.model.DateSettingModel;
import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * 默认日期的类型
 */
public enum ParamDefaultDateType implements EnumAdapter<String> {

    /**
     * 固定
     */
    PERM(0, new MultiLangEnumBridge("fixed", "固定", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 表达式
     */
    EXPR(1, new MultiLangEnumBridge("expression", "表达式", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 相对
     */
    RELATIVE(2, new MultiLangEnumBridge("relative", "相对", Messages.ProjectName.MSERVICE_QING_RPT)),

    ;

    private final int type;
    private final MultiLangEnumBridge multiLangEnumBridge;

    ParamDefaultDateType(int type, MultiLangEnumBridge multiLangEnumBridge) {
        this.type = type;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    /**
     * PERM reaches the final branch, so any constant not checked explicitly also maps to
     * DateTypeEnum.PERM.
     */
    public DateSettingModel.DateTypeEnum toDateType() {
        if (EXPR == this) {
            return DateSettingModel.DateTypeEnum.EXPR;
        } else if (RELATIVE == this) {
            return DateSettingModel.DateTypeEnum.RELATIVE;
        } else {
            return DateSettingModel.DateTypeEnum.PERM;
        }
    }

    /**
     * Matches the Java constant name, such as "EXPR", not the int code or the label. Any other
     * string, including null, gives PERM.
     */
    public static ParamDefaultDateType getDefaultDateType(String name) {
        for (ParamDefaultDateType defaultDateType : ParamDefaultDateType.values()) {
            if (defaultDateType.name().equals(name)) {
                return defaultDateType;
            }
        }
        return PERM;
    }

    @Override
    public String getValue() {
        return this.name();
    }
}
