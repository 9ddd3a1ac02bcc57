// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.PublishTarget.
package com.dornemex.bos.qing.publish.model;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;

// Where a publish goes: type 0 = an app menu (path is JSON of cloudId/appId/appMenuId/appMenuId2),
// type 1 = an analysis-center folder (path is the folder path as JSON of centerName1..4).
public class PublishTarget {
	private int targetType;
	private String path;
	private String pathName;

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public IXmlElement toXml() {
		IXmlElement element = XmlUtil.createNode("Target");
		element.setAttribute("type", String.valueOf(targetType));
		if (pathName != null) {
			element.setAttribute("pathName", pathName);
		}
		IXmlElement pathElement = XmlUtil.createNode("Path");
		pathElement.addCData(path == null ? "" : path);
		element.addChild(pathElement);
		return element;
	}

	public void fromXml(IXmlElement publishElement) {
		IXmlElement element = publishElement.getChild("Target");
		if (element == null) {
			return;
		}
		String type = element.getAttribute("type");
		targetType = type == null || type.isEmpty() ? 0 : Integer.parseInt(type);
		pathName = element.getAttribute("pathName");
		IXmlElement pathElement = element.getChild("Path");
		path = pathElement == null ? null : pathElement.getText();
	}
}
