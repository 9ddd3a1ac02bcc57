/*
 * Models a spinner parameter control whose maximum, minimum and step size share one defValueName
 * attribute, joined by semicolons.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.util.StringUtils;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;

public class SpinnerCtrl extends AbstractLinkageCtrl {

	private String maxValue;
	private String minValue;
	private String stepSize;
	
	public SpinnerCtrl() {
		super(ParamCtrlType.SPINNER);
	}
	
	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getStepSize() {
		return stepSize;
	}

	public void setStepSize(String stepSize) {
		this.stepSize = stepSize;
	}

	@Override
	public void fromXml(IXmlElement xml) throws InstantiationException, IllegalAccessException {
		IXmlElement child = xml.getChild("InputCtrl");
		if (child != null && !child.getAttributeKeys().isEmpty()) {
			String value = child.getAttribute("defValueName");
			// For example, 10;0;1 gives max 10, min 0 and step 1. Any other part count leaves all
			// three fields unchanged, such as 10;0 or 10;0;, where String.split drops the trailing
			// empty part.
			String[] values = value.split(";");
			if (values.length == 3) {
				setMaxValue(values[0]);
				setMinValue(values[1]);
				setStepSize(values[2]);
			}
		}
		super.fromXml(xml);
	}
	
	@Override
	public IXmlElement toXml() {
		IXmlElement xml = super.toXml();
		// The order max;min;step must match the split in fromXml, or the values read back into the
		// wrong fields.
		String defValue = StringUtils.join(new String[] {maxValue, minValue, stepSize}, ";");
		xml.setAttribute("defValueName", defValue);
		return xml;
	}

}
