/*
 * Lists the sources of a parameter's default value: a constant, a variable, or the first piece of
 * data, each with an int code and a localized label. There is no lookup from a code back to a
 * constant here; getType and getValue both return the code.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * 默认值类型
 */
public enum ParamDefaultValueType implements EnumAdapter<Integer> {

    /**
     * 常量
     */
    CONSTANT(0, new MultiLangEnumBridge("constant", "常量", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 变量
     */
    VARIABLE(1, new MultiLangEnumBridge("variable", "变量", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 第一条数据
     */
    FIRST_DATA(2, new MultiLangEnumBridge("firstData", "第一条数据", Messages.ProjectName.MSERVICE_QING_RPT)),

    ;

    private final int type;
    private final MultiLangEnumBridge multiLangEnumBridge;

    ParamDefaultValueType(int type, MultiLangEnumBridge multiLangEnumBridge) {
        this.type = type;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    @Override
    public Integer getValue() {
        return this.type;
    }

}
