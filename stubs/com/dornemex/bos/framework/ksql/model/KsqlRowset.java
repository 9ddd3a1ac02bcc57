// Stand-in for the platform's class com.dornemex.bos.framework.ksql.model.KsqlRowset.
package com.dornemex.bos.framework.ksql.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KsqlRowset implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> columnNames = new ArrayList<>();
	private List<Object[]> rows = new ArrayList<>();

	public List<String> getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	public List<Object[]> getRows() {
		return rows;
	}

	public void setRows(List<Object[]> rows) {
		this.rows = rows;
	}
}
