// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtColumn.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;

public class ExtColumn implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ExtDataSet dataSet;
	private final String name;
	private final int index;
	private final int dataType;
	private String alias;

	public ExtColumn(ExtDataSet dataSet, String name, int index, int dataType) {
		this.dataSet = dataSet;
		this.name = name;
		this.index = index;
		this.dataType = dataType;
	}

	public ExtDataSet getDataSet() {
		return dataSet;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public int getDataType() {
		return dataType;
	}

	public String getAlias() {
		return alias == null ? name : alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
