// Stand-in for the platform's class com.dornemex.bos.qing.api.customtable.model.CustomHyperParam.
package com.dornemex.bos.qing.api.customtable.model;

import java.io.Serializable;

public class CustomHyperParam implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum ParamType {
		String_Type, Integer_Type, Double_Type, Long_Type, Date_Type, Boolean_Type, Datetime_Type, Time_Type
	}

	private String name;
	private String alias;
	private boolean required;
	private ParamType paramType = ParamType.String_Type;
	private Object value;

	public CustomHyperParam() {
	}

	public CustomHyperParam(String name, String alias, boolean required) {
		this.name = name;
		this.alias = alias;
		this.required = required;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public boolean isRequired() {
		return required;
	}

	public ParamType getParamType() {
		return paramType;
	}

	public void setParamType(ParamType paramType) {
		this.paramType = paramType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
