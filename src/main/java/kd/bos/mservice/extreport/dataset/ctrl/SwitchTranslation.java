/*
 * Turns a switch parameter control into a CheckBox description whose default is one Entry and
 * whose supplied value pairs the on and off entries built from the control's values and texts.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

import java.io.Serializable;

import kd.bos.mservice.extreport.dataset.model.bo.Entry;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.SwitchCtrl;
import kd.bos.mservice.extreport.util.StringUtils;

/**
 * 开关控件 翻译
 */
public class SwitchTranslation extends AbstractCtrlTranslation<SwitchCtrl,
        ReportParamDescription<Entry, SwitchTranslation.SwitchValueWrap>> {
    public SwitchTranslation(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        super(qingContext, tx, dbExcuter);
    }

    @Override
    protected void initReportParam() {
        reportParam = new ReportParamDescription<>();
        ctrl = (SwitchCtrl) parameterBO.getParameter().getCtrl();
    }

    @Override
    protected void setProperties() {
        super.setProperties();
        reportParam.setCtrlType(CtrlType.CheckBox);
    }

    @Override
    protected void setDefaultValue() {
        String defaultValue = ctrl.getDefaultValue();
        Entry checked = new Entry(ctrl.getSwitchOnValue(),
                ctrl.getSwitchOnText());
        Entry unChecked = new Entry(ctrl.getSwitchOffValue(),
                ctrl.getSwitchOffText());

        // The default resolves to the off entry only when it equals the off value; an empty
        // default, the on value or any other text all yield the on entry. For example, with on "1"
        // and off "0", a default of "0" gives off and a default of "x" gives on.
        if (StringUtils.isEmpty(defaultValue)) {
            reportParam.setDefaultValue(checked);
        } else {
            reportParam.setDefaultValue(
                    defaultValue.equals(unChecked.getValue()) ? unChecked
                            : checked);
        }

        // Both entries are the same objects used for the default, so the default is always one of
        // the two supplied choices.
        reportParam.setSuppliedValue(new SwitchValueWrap(checked, unChecked));
    }


    //开关控件的选中值与未选中值
    public static class SwitchValueWrap implements Serializable {

        /**
         * This is the entry for the switched-on state; unChecked below holds the off entry.
         */
        private Entry checked;

        private Entry unChecked;

        public SwitchValueWrap(Entry checked, Entry unChecked) {
            super();
            this.checked = checked;
            this.unChecked = unChecked;
        }

        public Entry getChecked() {
            return checked;
        }

        public void setChecked(Entry checked) {
            this.checked = checked;
        }

        public Entry getUnChecked() {
            return unChecked;
        }

        public void setUnChecked(Entry unChecked) {
            this.unChecked = unChecked;
        }

    }
}
