/*
 * Serializable bean carrying one coding-rule entry: id, type, position index, prefix, suffix,
 * separator, attribute value and serial number. SnapScheduleCodingRulePO.fromCodingRuleInfo copies
 * every field except the id.
 */
package kd.bos.mservice.extreport.snapschedule.model.vo;

import java.io.Serializable;

public class CodingRuleEntryInfo implements Serializable {
	/**
	 * A fixed version number, so serialized instances stay readable after compatible edits;
	 * changing it makes previously serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private int index;
	private String prefix;
	private String suffix;
	private String separator;
	private String attributeValue;
	/**
	 * A long, unlike the int index; both read 0 until set.
	 */
	private long serialNumber;

	public String getId() {
		return this.id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return this.type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getIndex() {
		return this.index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getPrefix() {
		return this.prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getSuffix() {
		return this.suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public String getSeparator() {
		return this.separator;
	}
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	public String getAttributeValue() {
		return this.attributeValue;
	}
	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
	public long getSerialNumber() {
		return this.serialNumber;
	}
	public void setSerialNumber(long serialNumber) {
		this.serialNumber = serialNumber;
	}
}
