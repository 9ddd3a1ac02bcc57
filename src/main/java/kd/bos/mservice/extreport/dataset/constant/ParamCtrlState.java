/*
 * Defines how a parameter control is shown: standard, read-only or hidden, each with an int state
 * and a localized description. getState and getValue return the same code, and getCtrlState maps a
 * stored code back to a constant, defaulting to ALL.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

public enum ParamCtrlState implements EnumAdapter<Integer> {

    /**
     * 标准
     */
    ALL(0, new MultiLangEnumBridge("standard", "标准", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 只读
     */
    READONLY(1, new MultiLangEnumBridge("readOnly", "只读", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 隐藏
     */
    HIDDEN(2, new MultiLangEnumBridge("hide", "隐藏", Messages.ProjectName.MSERVICE_QING_RPT)),

    ;

    private final int state;
    private final MultiLangEnumBridge multiLangEnumBridge;

    private ParamCtrlState(int state, MultiLangEnumBridge multiLangEnumBridge) {
        this.state = state;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public int getState() {
        return state;
    }

    public String getDesc() {
        return this.multiLangEnumBridge.getMLS();
    }

    /**
     * Any code outside 0 to 2, for example 5, returns ALL, so an unknown state shows the control
     * in standard mode.
     */
    public static ParamCtrlState getCtrlState(int ctrlStateValue) {
        for (ParamCtrlState ctrlState : ParamCtrlState.values()) {
            if (ctrlState.getState() == ctrlStateValue) {
                return ctrlState;
            }
        }
        return ALL;
    }

    @Override
    public Integer getValue() {
        return this.state;
    }

}
