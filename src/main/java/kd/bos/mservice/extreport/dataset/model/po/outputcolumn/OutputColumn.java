/*
 * Describes one output column of a data set and converts it to and from a Column element using the
 * name, alias.zh_CN and dataType attributes; fromXml returns the same instance for chaining.
 */
package kd.bos.mservice.extreport.dataset.model.po.outputcolumn;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;

import kd.bos.mservice.extreport.dataset.constant.OutputColumnDataType;

public class OutputColumn {

	private String name;
	private String alias;
	private OutputColumnDataType dataType;
	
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
	
	public OutputColumnDataType getDataType() {
		return dataType;
	}
	
	public void setDataType(OutputColumnDataType dataType) {
		this.dataType = dataType;
	}
	
	public OutputColumn fromXml(IXmlElement xml) {
		this.setName(xml.getAttribute("name"));
		this.setAlias(xml.getAttribute("alias.zh_CN"));
		String parsedDataType = xml.getAttribute("dataType");
		this.setDataType(OutputColumnDataType.getDataType(parsedDataType));
		return this;
	}
	
	public IXmlElement toXml() {
    	IXmlElement column = XmlUtil.createNode("Column");
    	column.setAttribute("name", name);
    	column.setAttribute("alias.zh_CN", alias);
    	// The plain alias attribute is always the literal #1, while the readable alias goes into
    	// alias.zh_CN.
    	column.setAttribute("alias", "#1");
    	// dataType must be set before toXml is called; a null value throws NullPointerException
    	// here.
    	column.setAttribute("dataType", dataType.getValue());
    	return column;
	}
	
}
