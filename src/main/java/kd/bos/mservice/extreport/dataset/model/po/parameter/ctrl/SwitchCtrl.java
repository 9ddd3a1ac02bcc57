/*
 * Models a switch parameter control that holds a value and a display text for each of its on and
 * off states. It reads them from the InputCtrl child element and writes them as attributes on the
 * element built by the base class.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import com.dornemex.bos.qing.common.xml.IXmlElement;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;

public class SwitchCtrl extends AbstractLinkageCtrl {

	/**
	 * The on-state fields map to defValueName and defValueAlias, and the off-state fields map to
	 * defDisplayName and defDisplayAlias.
	 */
	private String switchOnValue;
	private String switchOnText;
	private String switchOffValue;
	private String switchOffText;

	public SwitchCtrl() {
		super(ParamCtrlType.SWITCH);
    }
	
	public String getSwitchOnValue() {
		return switchOnValue;
	}

	public void setSwitchOnValue(String switchOnValue) {
		this.switchOnValue = switchOnValue;
	}

	public String getSwitchOnText() {
		return switchOnText;
	}

	public void setSwitchOnText(String switchOnText) {
		this.switchOnText = switchOnText;
	}

	public String getSwitchOffValue() {
		return switchOffValue;
	}

	public void setSwitchOffValue(String switchOffValue) {
		this.switchOffValue = switchOffValue;
	}

	public String getSwitchOffText() {
		return switchOffText;
	}

	public void setSwitchOffText(String switchOffText) {
		this.switchOffText = switchOffText;
	}

	@Override
	public void fromXml(IXmlElement xml) throws InstantiationException, IllegalAccessException {
		IXmlElement child = xml.getChild("InputCtrl");
		if (child != null && !child.getAttributeKeys().isEmpty()) {
			// Attributes are copied only when the InputCtrl child exists and has attributes, and
			// the fields are set before the base class reads the element.
			setSwitchOffValue(child.getAttribute("defDisplayName"));
			setSwitchOffText(child.getAttribute("defDisplayAlias"));
			setSwitchOnValue(child.getAttribute("defValueName"));
			setSwitchOnText(child.getAttribute("defValueAlias"));
		}
		super.fromXml(xml);
	}
	
	@Override
	public IXmlElement toXml() {
		IXmlElement xml = super.toXml();
		// These attribute pairs must match those in fromXml so that a written switch reads back
		// with its on and off values in place.
		xml.setAttribute("defDisplayName", switchOffValue);
		xml.setAttribute("defDisplayAlias", switchOffText);
		xml.setAttribute("defValueName", switchOnValue);
		xml.setAttribute("defValueAlias", switchOnText);
		return xml;
	}
}
