/*
 * Models a label parameter control whose XML adds its default value and alias to the base element.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.util.StringUtils;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;

public class LabelCtrl extends AbstractCtrl {

	public LabelCtrl() {
		super(ParamCtrlType.LABEL);
    }
	
	@Override
	public IXmlElement toXml() {
		IXmlElement xml = super.toXml();
		String defaultValue = getDefaultValue();
		// defValueName is written only for a non-empty default, and defValueAlias only when both
		// the alias and the default are non-empty; otherwise the attributes are left out.
		if (StringUtils.isNotEmpty(defaultValue)) {
			xml.setAttribute("defValueName", defaultValue);
			String defaultAlias = getDefaultAlias();
			if (StringUtils.isNotEmpty(defaultAlias)) {
				xml.setAttribute("defValueAlias", defaultAlias);
			}
		}
		return xml;
	}
}
