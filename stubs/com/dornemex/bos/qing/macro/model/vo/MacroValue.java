// Stand-in for the platform's class com.dornemex.bos.qing.macro.model.vo.MacroValue.
package com.dornemex.bos.qing.macro.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// A macro's result by column: columnValues.get(i) holds the values of the column columnNames.get(i).
public class MacroValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> columnNames = new ArrayList<>();
	private List<List<Object>> columnValues = new ArrayList<>();
	private List<Integer> noPermFieldIndex = new ArrayList<>();

	public List<String> getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	public List<List<Object>> getColumnValues() {
		return columnValues;
	}

	public void setColumnValues(List<List<Object>> columnValues) {
		this.columnValues = columnValues;
	}

	public List<Integer> getNoPermFieldIndex() {
		return noPermFieldIndex;
	}

	public void setNoPermFieldIndex(List<Integer> noPermFieldIndex) {
		this.noPermFieldIndex = noPermFieldIndex;
	}
}
