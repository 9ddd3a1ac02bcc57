/*
 * Translates a free-text input control into a text-field report parameter description whose
 * default is a single value/alias entry. Every 0xx1xx separator in the stored default value or
 * alias becomes a semicolon, so a multi-part default appears as one joined text: a0xx1xxb becomes
 * a;b. setDefaultValue reads the ctrl that initReportParam assigns, so initReportParam must run
 * first.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

import java.io.Serializable;

import kd.bos.mservice.extreport.dataset.model.bo.Entry;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.InputCtrl;
import kd.bos.mservice.extreport.util.StringUtils;

/**
 * InputCtrl 转换类
 */
public class InputTranslation
        extends AbstractCtrlTranslation<InputCtrl, ReportParamDescription<Entry, Serializable>> {

    public InputTranslation(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        super(qingContext, tx, dbExcuter);
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.ctrl.AbstractCtrlTranslation#initReportParam()
     */
    @Override
    protected void initReportParam() {
        reportParam = new ReportParamDescription<>();

        ctrl = (InputCtrl) this.parameterBO.getParameter().getCtrl();
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.ctrl.AbstractCtrlTranslation#setProperties()
     */
    @Override
    protected void setProperties() {
        super.setProperties();

        reportParam.setCtrlType(CtrlType.TextField);
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.ctrl.AbstractCtrlTranslation#setDefaultValue()
     */
    @Override
    protected void setDefaultValue() {
        String value = ctrl.getDefaultValue();
        String alias = ctrl.getDefaultAlias();
        // A null value or alias skips the replacement and goes straight to getObjectString. An
        // Entry is therefore always set, even when both parts are null.
        if (value != null) {
            value = StringUtils.replace(value, "0xx1xx", ";");
        }
        if (alias != null) {
            alias = StringUtils.replace(alias, "0xx1xx", ";");
        }
        Entry defaultValue = new Entry(StringUtils.getObjectString(value),
                StringUtils.getObjectString(alias));
        reportParam.setDefaultValue(defaultValue);
    }
}
