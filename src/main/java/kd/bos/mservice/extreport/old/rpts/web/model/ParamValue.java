/*
 * Carries one report parameter as strings: its data type, name, alias and values.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

public class ParamValue {
	private String dataType;
	private String name;
	private String alias;
	/**
	 * values is held as one string, not a list, and this class does no splitting.
	 */
	private String values;

	public String getDataType() {
		return this.dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAlias() {
		return this.alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getValues() {
		return this.values;
	}
	public void setValues(String values) {
		this.values = values;
	}
}
