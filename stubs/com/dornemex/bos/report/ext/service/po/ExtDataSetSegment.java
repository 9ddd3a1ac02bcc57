// Stand-in for the platform's class com.dornemex.bos.report.ext.service.po.ExtDataSetSegment.
package com.dornemex.bos.report.ext.service.po;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtDataSetSegment implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean hasNext;
	private int rowCount;
	private List<Map<String, Object>> rows = new ArrayList<>();

	public void appendRow(Map<String, Object> row) {
		rows.add(row);
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public List<Map<String, Object>> getRows() {
		return rows;
	}

	public void setRows(List<Map<String, Object>> rows) {
		this.rows = rows;
	}
}
