// Stand-in for the platform's class com.dornemex.bos.framework.ksql.model.KsqlParamValue.
package com.dornemex.bos.framework.ksql.model;

import java.io.Serializable;

public class KsqlParamValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private int dataType;
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
