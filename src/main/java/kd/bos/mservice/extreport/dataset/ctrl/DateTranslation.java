/*
 * Turns a date parameter's control into a date-time report parameter description. The stored
 * default may be in either of two formats. It is normalized to a settings model, rendered as a
 * string, parsed according to the parameter's data type and kept as epoch milliseconds.
 * setDefaultValue reads the ctrl field, which initReportParam assigns, so initReportParam must run
 * first.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.datawizard.edd.ctrlreport.model.DateSettingModel;
import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.DateParamDescription;
import com.dornemex.bos.extreport.utils.JsonUtil;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.datasource.param.DateTransUtil;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.DateCtrl;
import kd.bos.mservice.extreport.util.DateUtil;
import kd.bos.mservice.extreport.util.StringUtils;

/**
 * DateCtrl 转换类
 *
 */
public class DateTranslation extends
        AbstractCtrlTranslation<DateCtrl, DateParamDescription<Long, Serializable>> {

    public DateTranslation(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        super(qingContext, tx, dbExcuter);
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.ctrl.AbstractCtrlTranslation#initReportParam()
     */
    @Override
    protected void initReportParam() {
        reportParam = new DateParamDescription<>();
        ctrl = (DateCtrl) parameterBO.getParameter().getCtrl();
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.ctrl.AbstractCtrlTranslation#setProperties()
     */
    @Override
    protected void setProperties() {
        super.setProperties();
        reportParam.setCtrlType(CtrlType.DateTime);
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.ctrl.AbstractCtrlTranslation#setDefaultValue()
     */
    @Override
    protected void setDefaultValue() {
        // The raw default is read as a string. isVer2 decides whether it is JSON for the settings
        // model or the other form, which instanceFrom handles.
        String defaultValueString = StringUtils.getObjectString(ctrl.getDefaultValue());
        ParamDataType dataType = this.parameterBO.getParameter().getDataType();
        // 获取系统设置
        DateSettingModel dateSettingModel = null;
        if (DateTransUtil.isVer2(defaultValueString)) {
            dateSettingModel = (DateSettingModel) JsonUtil.decodeFromString(defaultValueString,
                    DateSettingModel.class);
        } else {
            dateSettingModel = DateTransUtil.instanceFrom(defaultValueString);
        }
        // 根据系统设置的日期时间，设置日期
        defaultValueString = DateTransUtil.transDate2Str(dateSettingModel,
                dataType.getType() == ParamDataType.DATETIME.getType());
        // The boolean passed above asks for a string that includes the time only for DATETIME
        // parameters. Only DATE parameters get a display pattern, taken from the control's date
        // granularity.
        if (dataType.getType() == ParamDataType.DATE.getType()) {
            reportParam.setPattern(
                    ((DateCtrl) this.parameterBO.getParameter().getCtrl()).getDateGranType()
                            .getPattern());
        }
        Date defaultValue = null;
        // Each data type is parsed with its own formatter. A data type other than DATETIME, DATE
        // or TIME leaves the value null.
        if (!StringUtils.isEmpty(defaultValueString)) {
            try {
                if (dataType.getType() == ParamDataType.DATETIME.getType()) {
                    defaultValue = DateUtil.SDF_DATETIME.get().parse(defaultValueString);
                } else if (dataType.getType() == ParamDataType.DATE.getType()) {
                    defaultValue = DateUtil.SDF_YYYY_MM_DD.get().parse(defaultValueString);
                } else if (dataType.getType() == ParamDataType.TIME.getType()) {
                    defaultValue = DateUtil.SDF_TIME.get().parse(defaultValueString);
                }
            } catch (ParseException e) {
                // An unparsable string is treated like a missing default instead of failing the
                // translation.
                defaultValue = null;
            }
        }
        // Without a parsed date no default is set on the description. Otherwise the value is
        // stored as milliseconds since the epoch.
        if (defaultValue != null) {
            reportParam.setDefaultValue(defaultValue.getTime());
        }
    }
}
