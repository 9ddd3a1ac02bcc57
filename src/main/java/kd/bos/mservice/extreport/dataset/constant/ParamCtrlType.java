/*
 * Enumerates the kinds of parameter input control, each with an int code and a localized name. Two
 * predicates group them: isBindSourceCtrl picks the list, checkbox group and F7 controls, and
 * isLinkageCtrl widens that set with date, input, spinner and switch. Separator, empty and label
 * controls fall in neither group.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

public enum ParamCtrlType implements EnumAdapter<Integer> {

    INPUT(0, new MultiLangEnumBridge("inputBox", "输入框", Messages.ProjectName.MSERVICE_QING_RPT)),

    LIST(1, new MultiLangEnumBridge("dropDownList", "下拉列表", Messages.ProjectName.MSERVICE_QING_RPT)),

    DATE(2, new MultiLangEnumBridge("date", "日期", Messages.ProjectName.MSERVICE_QING_RPT)),

    CHECKBOX(3, new MultiLangEnumBridge("multiSelectBoxGroup", "多选框组", Messages.ProjectName.MSERVICE_QING_RPT)),

    F7(4, new MultiLangEnumBridge("f7PopupSelector", "F7弹窗选择器", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * The codes skip 5, so getCtrlType(5) returns null.
     */
    SWITCH(6, new MultiLangEnumBridge("toggleControl", "开关控件", Messages.ProjectName.MSERVICE_QING_RPT)),

    SPINNER(7, new MultiLangEnumBridge("numberSpinnerBox", "数字微调框", Messages.ProjectName.MSERVICE_QING_RPT)),

    SEPARATOR(8, new MultiLangEnumBridge("horizontalSeparator", "水平分隔符", Messages.ProjectName.MSERVICE_QING_RPT)),

    EMPTY(9, new MultiLangEnumBridge("emptyControl", "空控件", Messages.ProjectName.MSERVICE_QING_RPT)),

    LABEL(10, new MultiLangEnumBridge("labelControl", "标签控件", Messages.ProjectName.MSERVICE_QING_RPT)),

    ;

    private final int type;
    private final MultiLangEnumBridge multiLangEnumBridge;

    private ParamCtrlType(int type, MultiLangEnumBridge multiLangEnumBridge) {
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
     * Returns null for an unmatched code, unlike the bind-source and control-state lookups, which
     * fall back to a default.
     */
    public static ParamCtrlType getCtrlType(int intCtrlTypeValue) {
        for (ParamCtrlType ctrlType : ParamCtrlType.values()) {
            if (ctrlType.getType() == intCtrlTypeValue) {
                return ctrlType;
            }
        }
        return null;
    }

    public static boolean isBindSourceCtrl(ParamCtrlType ctrlType) {
        return F7 == ctrlType || CHECKBOX == ctrlType || LIST == ctrlType;
    }

    /**
     * Builds on isBindSourceCtrl, so any control added to that group also becomes a linkage
     * control. SEPARATOR, EMPTY, LABEL and null return false.
     */
    public static boolean isLinkageCtrl(ParamCtrlType ctrlType) {
        return isBindSourceCtrl(ctrlType) || DATE == ctrlType || INPUT == ctrlType || SPINNER == ctrlType || SWITCH == ctrlType;
    }

    @Override
    public Integer getValue() {
        return this.type;
    }

}
