/*
 * Turns a spinner parameter control into a NumberStepper description whose default is a Double and
 * whose supplied value carries the control's minimum, maximum and step as strings.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

import java.io.Serializable;

import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.SpinnerCtrl;
import kd.bos.mservice.extreport.util.StringUtils;

/**
 * 微调控件翻译
 */
public class SpinnerTranslation extends AbstractCtrlTranslation<SpinnerCtrl,
        ReportParamDescription<Double, SpinnerTranslation.SpinnerValueWrap>> {
    public SpinnerTranslation(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        super(qingContext, tx, dbExcuter);
    }

    @Override
    protected void initReportParam() {
        reportParam = new ReportParamDescription<>();
        ctrl = (SpinnerCtrl) parameterBO.getParameter().getCtrl();
    }

    @Override
    protected void setProperties() {
        super.setProperties();
        // NumberStepper replaces whatever control type the parent's setProperties set.
        reportParam.setCtrlType(CtrlType.NumberStepper);

    }

    @Override
    protected void setDefaultValue() {
        String defaultValue = ctrl.getDefaultValue();
        // An empty default falls back to the minimum, and either string goes through
        // Double.valueOf, so a non-numeric value throws NumberFormatException. For example, a
        // default of "" with a minimum of "5" gives 5.0.
        reportParam.setDefaultValue(StringUtils.isEmpty(defaultValue) ? Double.valueOf(ctrl.getMinValue()) : Double.valueOf(defaultValue));
        // Min, max and step are passed on unparsed, exactly as the control holds them.
        SpinnerValueWrap valueWrap = new SpinnerValueWrap(ctrl.getMinValue(), ctrl.getMaxValue(), ctrl.getStepSize());
        reportParam.setSuppliedValue(valueWrap);
    }

    //微调控件的最小值、最大值与步长
    public static class SpinnerValueWrap implements Serializable {
        public SpinnerValueWrap(String min, String max, String step) {
            this.min = min;
            this.max = max;
            this.step = step;
        }

        /**
         * These initial values are always replaced by the only constructor, which assigns all
         * three fields even when it is given null.
         */
        private String min = "0";
        private String max = "1";
        private String step = "1";

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }


    }
}
