/*
 * Holds the settings common to every parameter control (edit state, required flag, description,
 * and default value with its type) and reads them from a parameter XML element. fromXml decides
 * the default value type from the raw default value, the data type and whether the control is an
 * input. Subclasses override fromXml and toXml and call these versions, and toXml only starts the
 * InputCtrl node that subclasses fill in.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.macro.util.MacroFormatHelper;

import java.util.List;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlState;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.constant.ParamDefaultValueType;
import kd.bos.mservice.extreport.dataset.model.DataFormatterUtil;

public abstract class AbstractCtrl {

    private final ParamCtrlType ctrlType;
    private ParamCtrlState ctrlState;
    private boolean isRequired;
    private String description;
    private ParamDefaultValueType defaultValueType;
    private String defaultValue;
    private String defaultAlias;

    /**
     * New controls start editable in every state and required; fromXml overwrites both.
     */
    protected AbstractCtrl(ParamCtrlType ctrlType) {
        this.ctrlState = ParamCtrlState.ALL;
        this.isRequired = true;
        this.ctrlType = ctrlType;
    }

    public ParamCtrlType getCtrlType() {
        return this.ctrlType;
    }

    public ParamCtrlState getCtrlState() {
        return this.ctrlState;
    }

    public void setCtrlState(ParamCtrlState ctrlState) {
        this.ctrlState = ctrlState;
    }

    public boolean isRequired() {
        return this.isRequired;
    }

    public void setRequired(boolean required) {
        this.isRequired = required;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ParamDefaultValueType getDefaultValueType() {
        return this.defaultValueType;
    }

    public void setDefaultValueType(ParamDefaultValueType defaultValueType) {
        this.defaultValueType = defaultValueType;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultAlias() {
        return this.defaultAlias;
    }

    public void setDefaultAlias(String defaultAlias) {
        this.defaultAlias = defaultAlias;
    }

    public void fromXml(IXmlElement xml) throws InstantiationException, IllegalAccessException {
        String editState = xml.getAttribute("editState");
        if(editState == null) {
            this.setCtrlState(ParamCtrlState.ALL);
        } else {
            int ctrlStateValue = Integer.parseInt(editState);
            this.setCtrlState(ParamCtrlState.getCtrlState(ctrlStateValue));
        }

        // allowNull is inverted: a missing or non-true value makes the control required.
        this.setRequired(!Boolean.parseBoolean(xml.getAttribute("allowNull")));
        IXmlElement inputCtrlXml = xml.getChild("InputCtrl");
        if(inputCtrlXml != null) {
            this.setDescription(inputCtrlXml.getAttribute("description"));
        }

        String defaultValuePO = xml.getAttribute("defaultValue");
        this.setDefaultValue(defaultValuePO);
        this.setDefaultAlias(xml.getAttribute("defaultAlias"));
        // The fixed first-data marker takes precedence over all other checks, and a missing
        // default value counts as a constant.
        if("#@$firstData$@#".equals(defaultValuePO)) {
            this.setDefaultValueType(ParamDefaultValueType.FIRST_DATA);
        } else if(defaultValuePO == null) {
            this.setDefaultValueType(ParamDefaultValueType.CONSTANT);
        } else {
            // dataType must be present and numeric here, since Integer.parseInt throws otherwise.
            int intDataTypeValue = Integer.parseInt(xml.getAttribute("dataType"));
            ParamDataType paramDataType = ParamDataType.getDataType(intDataTypeValue);
            List<String> defaultValuePOList = DataFormatterUtil.splitString(defaultValuePO, paramDataType);
            int defaultValuePOSize = defaultValuePOList.size();
            // For input controls, a value that splits into more than one piece is always a
            // constant. A single piece is a variable only when the whole string starts with
            // @ExtRpt or has macro uid format, so @ExtRptX alone gives VARIABLE and a list of two
            // such names gives CONSTANT.
            if(this.ctrlType == ParamCtrlType.INPUT) {
                if(defaultValuePOSize > 1) {
                    this.setDefaultValueType(ParamDefaultValueType.CONSTANT);
                } else if(defaultValuePOSize == 1 && (defaultValuePO.startsWith("@ExtRpt") || MacroFormatHelper.checkMacroUidFormat(defaultValuePO))) {
                    this.setDefaultValueType(ParamDefaultValueType.VARIABLE);
                } else {
                    this.setDefaultValueType(ParamDefaultValueType.CONSTANT);
                }
            } else {
                // Other controls decide by the first piece alone, so a list whose first item is a
                // variable counts as a variable even when later items are constants; this branch
                // needs the split to yield at least one piece.
                String defaultValue = defaultValuePOList.get(0);
                if(!defaultValue.startsWith("@ExtRpt") && !MacroFormatHelper.checkMacroUidFormat(defaultValue)) {
                    this.setDefaultValueType(ParamDefaultValueType.CONSTANT);
                } else {
                    this.setDefaultValueType(ParamDefaultValueType.VARIABLE);
                }
            }
        }

    }

    public IXmlElement toXml() {
        // Writes only the description and a dataBind of 0; AbstractBindSourceCtrl replaces
        // dataBind, and the remaining fields are not written by this method.
        IXmlElement xml = XmlUtil.createNode("InputCtrl");
        xml.setAttribute("description", this.description);
        xml.setAttribute("dataBind", "0");
        return xml;
    }
}
