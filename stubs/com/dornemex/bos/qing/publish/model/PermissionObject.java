// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.PermissionObject.
package com.dornemex.bos.qing.publish.model;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;

// One <AuthorizedId> of a publish in an export package.
public class PermissionObject {
	private PermissionInfo permissionInfo;

	public PermissionInfo getPermissionInfo() {
		return permissionInfo;
	}

	public void setPermissionInfo(PermissionInfo permissionInfo) {
		this.permissionInfo = permissionInfo;
	}

	public IXmlElement toXml() {
		IXmlElement element = XmlUtil.createNode("AuthorizedId");
		if (permissionInfo != null) {
			element.setAttribute("id", permissionInfo.getId());
			element.setAttribute("viewerId", permissionInfo.getViewerId());
			element.setAttribute("type", String.valueOf(permissionInfo.getType()));
		}
		return element;
	}

	public void fromXml(IXmlElement element, String type, String version) {
		permissionInfo = new PermissionInfo();
		permissionInfo.setId(element.getAttribute("id"));
		permissionInfo.setViewerId(element.getAttribute("viewerId"));
		String permType = element.getAttribute("type");
		permissionInfo.setType(permType == null || permType.isEmpty() ? 0 : Integer.parseInt(permType));
	}
}
