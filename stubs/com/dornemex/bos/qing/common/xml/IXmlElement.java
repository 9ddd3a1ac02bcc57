// Stand-in for the platform's class com.dornemex.bos.qing.common.xml.IXmlElement.
package com.dornemex.bos.qing.common.xml;

import java.util.List;
import java.util.Set;

public interface IXmlElement {
	String getName();

	void setName(String name);

	String getAttribute(String name);

	void setAttribute(String name, String value);

	Set<String> getAttributeKeys();

	void addChild(IXmlElement child);

	IXmlElement getChild(String name);

	List<IXmlElement> getChildren();

	List<IXmlElement> searchChildren(String name);

	String getText();

	void setText(String text);

	void addCData(String cdata);
}
