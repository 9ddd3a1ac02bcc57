// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.PublishOperPermissionsObject.
package com.dornemex.bos.qing.publish.model;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;

// One <PublishOperAuth> of a publish in an export package.
public class PublishOperPermissionsObject {
	private PublishOperPermissionsPO publishOperPermissionsPO;

	public PublishOperPermissionsPO getPublishOperPermissionsPO() {
		return publishOperPermissionsPO;
	}

	public void setPublishOperPermissionsPO(PublishOperPermissionsPO publishOperPermissionsPO) {
		this.publishOperPermissionsPO = publishOperPermissionsPO;
	}

	public IXmlElement toXml() {
		IXmlElement element = XmlUtil.createNode("PublishOperAuth");
		if (publishOperPermissionsPO != null) {
			element.setAttribute("type", publishOperPermissionsPO.getType());
			Integer value = publishOperPermissionsPO.getNoOperAuthValue();
			element.setAttribute("noOperAuthValue", value == null ? null : String.valueOf(value));
		}
		return element;
	}

	public void fromXml(IXmlElement element, String type, String version) {
		publishOperPermissionsPO = new PublishOperPermissionsPO();
		publishOperPermissionsPO.setType(element.getAttribute("type"));
		String value = element.getAttribute("noOperAuthValue");
		publishOperPermissionsPO.setNoOperAuthValue(value == null || value.isEmpty() ? null : Integer.valueOf(value));
	}
}
