// Stand-in for the platform's class com.dornemex.bos.qing.data.model.runtime.Field.
package com.dornemex.bos.qing.data.model.runtime;

import java.io.Serializable;

public class Field implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String rawDataType;
	private int sqlType;

	public Field() {
	}

	public Field(String name, String rawDataType, int sqlType) {
		this.name = name;
		this.rawDataType = rawDataType;
		this.sqlType = sqlType;
	}

	public String getName() {
		return name;
	}

	public String getRawDataType() {
		return rawDataType;
	}

	public int getSqlType() {
		return sqlType;
	}
}
