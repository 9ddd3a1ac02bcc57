/*
 * Reads a date parameter control from XML, turning its default value into a date setting model for
 * every data type except time.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import com.dornemex.bos.datawizard.edd.ctrlreport.model.DateSettingModel;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.DateTransUtil;
import com.dornemex.bos.extreport.utils.JsonUtil;
import com.dornemex.bos.qing.common.xml.IXmlElement;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.constant.ParamDateGranType;
import kd.bos.mservice.extreport.dataset.constant.ParamDefaultDateType;

public class DateCtrl extends AbstractLinkageCtrl {

    private ParamDateGranType dateGranType;
    private ParamDefaultDateType defaultDateType;

    public DateCtrl() {
        super(ParamCtrlType.DATE);
    }

    public ParamDateGranType getDateGranType() {
        return dateGranType;
    }

    public void setDateGranType(ParamDateGranType dateGranType) {
        this.dateGranType = dateGranType;
    }

    public ParamDefaultDateType getDefaultDateType() {
        return defaultDateType;
    }

    public void setDefaultDateType(ParamDefaultDateType defaultDateType) {
        this.defaultDateType = defaultDateType;
    }

    public void fromXml(IXmlElement xml) throws InstantiationException, IllegalAccessException {
        // Time parameters skip the date model and keep the raw default value, leaving granularity
        // and default date type null.
        if (String.valueOf(ParamDataType.TIME.getValue()).equals(xml.getAttribute("dataType"))) {
            super.fromXml(xml);
        } else {
            String defaultValue = xml.getAttribute("defaultValue");
            DateSettingModel model = null;
            // Version-2 defaults are JSON for DateSettingModel; other formats are parsed by
            // DateTransUtil.
            if (DateTransUtil.isVer2(defaultValue)) {
                model = (DateSettingModel)JsonUtil.decodeFromString(defaultValue, DateSettingModel.class);
            } else {
                model = DateTransUtil.instanceFrom(defaultValue);
            }

            this.setDateGranType(ParamDateGranType.getDateGranType(model.getDateGran().getDatePattern()));
            this.setDefaultDateType(ParamDefaultDateType.getDefaultDateType(model.getDateType().name()));
            // The superclass sets the default value and alias from the raw attributes, so it must
            // run before they are replaced with the model's JSON; swapping the order would lose
            // the JSON. The default value type is still judged on the raw string.
            super.fromXml(xml);
            String dateModelJson = JsonUtil.encodeToString(model);
            this.setDefaultValue(dateModelJson);
            this.setDefaultAlias(dateModelJson);
        }
    }
}
