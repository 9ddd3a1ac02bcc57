// Stand-in for the platform's class com.dornemex.bos.qing.macro.model.vo.PreviewData.
package com.dornemex.bos.qing.macro.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreviewData implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> fields = new ArrayList<>();
	private List<Row> rows = new ArrayList<>();
	private int totalRowCount;
	private List<Integer> noPermFieldIndex = new ArrayList<>();

	public List<String> getFields() {
		return fields;
	}

	public void addField(String field) {
		fields.add(field);
	}

	public List<Row> getRows() {
		return rows;
	}

	public Row createRow() {
		Row row = new Row();
		rows.add(row);
		return row;
	}

	public int getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(int totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	public List<Integer> getNoPermFieldIndex() {
		return noPermFieldIndex;
	}

	public static class Row implements Serializable {
		private static final long serialVersionUID = 1L;
		private final List<Column> columns = new ArrayList<>();

		public List<Column> getColumns() {
			return columns;
		}

		public Column createColumn() {
			Column column = new Column();
			columns.add(column);
			return column;
		}
	}

	public static class Column implements Serializable {
		private static final long serialVersionUID = 1L;
		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
