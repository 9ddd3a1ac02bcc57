// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dornemex.cosmic.ctrl.extcommon.util.ObjectArray;
import com.dornemex.cosmic.ctrl.extcommon.util.SortedObjectArray;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

public class ExtDataSet implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Book book;
	private String name;
	private String alias;
	private String define;
	private ExtDataSetType type;
	private String meta;
	private final List<ExtColumn> columns = new ArrayList<>();
	private ObjectArray data;
	private int qsRows;
	private int dataRows;
	private ExtGroup currentGroup;
	private transient ResultSet resultSetStub;
	private transient Map<String, IParameter> parameters;

	public ExtDataSet(Book book, String name, String define, ExtDataSetType type) {
		this.book = book;
		this.name = name;
		this.alias = name;
		this.define = define;
		this.type = type;
	}

	public Book getBook() {
		return book;
	}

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

	public String getDefine() {
		return define;
	}

	public void setDefine(String define) {
		this.define = define;
	}

	public ExtDataSetType getType() {
		return type;
	}

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public void addColumn(ExtColumn column) {
		columns.add(column);
	}

	public void clearColumns() {
		columns.clear();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public ExtColumn getColumn(int index) {
		return columns.get(index);
	}

	public SortedObjectArray getColumns() {
		SortedObjectArray array = new SortedObjectArray();
		for (ExtColumn c : columns) {
			array.append(c);
		}
		return array;
	}

	public ObjectArray getData() {
		return data;
	}

	public void setData(ObjectArray data) {
		this.data = data;
		this.dataRows = data == null ? 0 : data.size();
	}

	public int getRowCount() {
		return data == null ? dataRows : data.size();
	}

	public Variant[] getRow(int index) {
		return data == null ? null : (Variant[]) data.get(index);
	}

	public void clearData() {
		data = null;
		dataRows = 0;
		qsRows = 0;
		currentGroup = null;
		resultSetStub = null;
	}

	public int getQsRows() {
		return qsRows;
	}

	public void setQsRows(int qsRows) {
		this.qsRows = qsRows;
	}

	public int getDataRows() {
		return dataRows;
	}

	public void setDataRows(int dataRows) {
		this.dataRows = dataRows;
	}

	public ResultSet getResultSetStub() {
		return resultSetStub;
	}

	public void setResultSetStub(ResultSet resultSetStub) {
		this.resultSetStub = resultSetStub;
	}

	public Map<String, IParameter> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, IParameter> parameters) {
		this.parameters = parameters;
	}

	public ExtGroup getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup() {
		int n = data == null ? 0 : data.size();
		Variant[] rows = new Variant[n];
		for (int i = 0; i < n; i++) {
			rows[i] = new Variant(data.get(i));
		}
		currentGroup = new ExtGroup(rows);
	}
}
