// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtPreviewData.
package com.dornemex.bos.datawizard.edd.ctrlreport.macro.model;

import java.util.ArrayList;
import java.util.List;

public class ExtPreviewData implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int totalRowCount;
	private List<Row> rows = new ArrayList<>();
	private List<String> fields = new ArrayList<>();
	private List<Integer> noPermFieldIndex = new ArrayList<>();

	public void setTotalRowCount(int totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setFields(List fields) {
		this.fields = fields;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setNoPermFieldIndex(List noPermFieldIndex) {
		this.noPermFieldIndex = noPermFieldIndex;
	}

	public static class Row implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private List<Column> columns = new ArrayList<>();

		public void setColumns(List<Column> columns) {
			this.columns = columns;
		}
	}

	public static class Column implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private Object value;

		public void setValue(Object value) {
			this.value = value;
		}
	}
}
