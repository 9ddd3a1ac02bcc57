/*
 * Models one report parameter, with its name, alias, remark, data type, null handling and input
 * control, and converts it to and from a Parameter element. fromXml fills the plain attributes
 * and, when inputType names a known control type, builds the control through CtrlFactory and lets
 * it read the same element. toXml writes the attributes, nests the control's own XML, and records
 * data-set bindings and linkage controls in a map that the caller shares across parameters.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractLinkageCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.CtrlFactory;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.InputCtrl;

public class Parameter {
	
	private String name;
	
	private String alias;
	
	private ParamDataType dataType = ParamDataType.TXT;
		
	private boolean isIgnoreNull = true;
	
	private String remark;
	
	/**
	 * Kept by fromXml when inputType is missing or maps to no control type.
	 */
	private AbstractCtrl ctrl = new InputCtrl();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public ParamDataType getDataType() {
		return dataType;
	}

	public void setDataType(ParamDataType dataType) {
		this.dataType = dataType;
	}

	public boolean isIgnoreNull() {
		return isIgnoreNull;
	}

	public void setIgnoreNull(boolean isIgnoreNull) {
		this.isIgnoreNull = isIgnoreNull;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public AbstractCtrl getCtrl() {
		return ctrl;
	}

	public void setCtrl(AbstractCtrl ctrl) {
		this.ctrl = ctrl;
	}

	public Parameter fromXml(IXmlElement xml) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		this.setName(xml.getAttribute("name"));
		this.setAlias(xml.getAttribute("alias.zh_CN"));
		this.setRemark(xml.getAttribute("desc.zh_CN"));
		if (xml.getAttribute("dataType") == null) {
			this.setDataType(ParamDataType.TXT);
		} else {
			// A present but non-numeric dataType makes Integer.parseInt throw
			// NumberFormatException.
			int intDataTypeValue = Integer.parseInt(xml.getAttribute("dataType"));
			ParamDataType paramDataType = ParamDataType.getDataType(intDataTypeValue);
			this.setDataType(paramDataType);
		}
		// Boolean.parseBoolean gives false for a missing attribute, so a parsed parameter without
		// ignoreNull ends up false rather than the field's default true.
		this.setIgnoreNull(Boolean.parseBoolean(xml.getAttribute("ignoreNull")));
		String ctrlType = xml.getAttribute("inputType");
		if (ctrlType == null) {
			return this;
		}
		int ctrlTypeValue = Integer.parseInt(ctrlType);
		ParamCtrlType paramCtrlType = ParamCtrlType.getCtrlType(ctrlTypeValue);		
		if (paramCtrlType == null) {
			return this;
		}
		AbstractCtrl parsedCtrl = (AbstractCtrl)CtrlFactory.getCtrlImpl(paramCtrlType);
		// The control is given the whole parameter element to read its settings from.
		parsedCtrl.fromXml(xml);
		this.setCtrl(parsedCtrl);
		return this;
	}
	
	public IXmlElement toXml(Map<Parameter, AbstractBindSourceCtrl.AbstractSource> paramRelationMap) {
    	IXmlElement xml = XmlUtil.createNode("Parameter");
        xml.setAttribute("name", this.name);
        xml.setAttribute("alias.zh_CN", this.alias);
        xml.setAttribute("alias", "#1");
        xml.setAttribute("desc.zh_CN", this.remark);
        xml.setAttribute("desc", "#1");
        xml.setAttribute("dataType", String.valueOf(this.dataType.getValue()));
        xml.setAttribute("ignoreNull", Boolean.toString(this.isIgnoreNull));
        // allowNull is the inverse of the control's required flag; e.g. a required control writes
        // false.
        xml.setAttribute("allowNull", String.valueOf(!this.ctrl.isRequired()));
        xml.setAttribute("inputType", String.valueOf(this.ctrl.getCtrlType().getType()));
        String defaultValue = ctrl.getDefaultValue();
        if (StringUtils.isNotEmpty(defaultValue)) {
            xml.setAttribute("defaultValue", defaultValue);
        }
        String defaultAlias = this.ctrl.getDefaultAlias();
        if (StringUtils.isNotEmpty(defaultAlias)) {
            xml.setAttribute("defaultAlias", defaultAlias);
        }
        xml.setAttribute("editState", String.valueOf(this.ctrl.getCtrlState().getState()));
        xml.addChild(ctrl.toXml());
        // paramRelationMap is an accumulator the caller passes in; a control bound to a data set
        // stores its bind source under this parameter. Parameter does not override equals or
        // hashCode, so keys are distinct instances.
        if (ctrl instanceof AbstractBindSourceCtrl && ((AbstractBindSourceCtrl)ctrl).getBindSourceType() == ParamBindSourceType.DATA_SET) {
        	paramRelationMap.put(this, ((AbstractBindSourceCtrl)ctrl).getBindSource());
        } 
        if (ctrl instanceof AbstractLinkageCtrl && CollectionUtils.isNotEmpty(((AbstractLinkageCtrl)ctrl).getLinkageParams())) {
        	// A linkage control with linkage parameters adds this parameter as a key with a null
        	// source only when no source was stored above, so a data-set source is never
        	// overwritten.
        	AbstractBindSourceCtrl.AbstractSource bindSource = paramRelationMap.get(this);
        	if (bindSource == null) {
        		paramRelationMap.put(this, null);
        	}
        }
        return xml;
	}
	
}
