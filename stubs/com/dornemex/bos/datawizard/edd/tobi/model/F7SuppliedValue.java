// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.tobi.model.F7SuppliedValue.
package com.dornemex.bos.datawizard.edd.tobi.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class F7SuppliedValue implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private List<Map<String, Object>> columnData = new ArrayList<>();
	private Map<String, String> columnMap = new LinkedHashMap<>();
	private List<Integer> noPermissionIndex = new ArrayList<>();

	public List<Map<String, Object>> getColumnData() {
		return columnData;
	}

	public void setColumnData(List<Map<String, Object>> columnData) {
		this.columnData = columnData;
	}

	public Map<String, String> getColumnMap() {
		return columnMap;
	}

	public void setColumnMap(Map<String, String> columnMap) {
		this.columnMap = columnMap;
	}

	public List<Integer> getNoPermissionIndex() {
		return noPermissionIndex;
	}

	public void setNoPermissionIndex(List<Integer> noPermissionIndex) {
		this.noPermissionIndex = noPermissionIndex;
	}
}
