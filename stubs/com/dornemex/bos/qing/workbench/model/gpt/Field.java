// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.gpt.Field.
package com.dornemex.bos.qing.workbench.model.gpt;

import java.io.Serializable;

public class Field implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String alias;
	private DataType dataType;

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

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}
}
