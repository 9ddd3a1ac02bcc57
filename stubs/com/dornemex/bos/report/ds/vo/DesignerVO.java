// Stand-in for the platform's class com.dornemex.bos.report.ds.vo.DesignerVO.
package com.dornemex.bos.report.ds.vo;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

// A row of named columns, each with a value and a JDBC type (java.sql.Types), in the order they were added.
// Used for data sources, query metadata and results, and trees (a "children" column holding a list).
public class DesignerVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<String> names;
	private final List<Object> values;
	private final List<Integer> types;

	public DesignerVO() {
		this(8);
	}

	// capacity: the expected number of columns (a negative one is taken as a default)
	public DesignerVO(int capacity) {
		int c = capacity > 0 ? capacity : 8;
		names = new ArrayList<>(c);
		values = new ArrayList<>(c);
		types = new ArrayList<>(c);
	}

	private static int typeOf(Object value) {
		if (value == null || value instanceof String) {
			return Types.VARCHAR;
		}
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return Types.INTEGER;
		}
		if (value instanceof Long) {
			return Types.BIGINT;
		}
		if (value instanceof java.math.BigDecimal) {
			return Types.DECIMAL;
		}
		if (value instanceof Double || value instanceof Float) {
			return Types.DOUBLE;
		}
		if (value instanceof Boolean) {
			return Types.BOOLEAN;
		}
		if (value instanceof java.sql.Timestamp) {
			return Types.TIMESTAMP;
		}
		if (value instanceof Date) {
			return Types.DATE;
		}
		if (value instanceof byte[]) {
			return Types.BINARY;
		}
		if (value instanceof Collection) {
			return Types.ARRAY;
		}
		return Types.JAVA_OBJECT;
	}

	public void addColumn(String name, Object value) {
		addColumn(name, value, typeOf(value));
	}

	public void addColumn(String name, Object value, int type) {
		names.add(name);
		values.add(value);
		types.add(type);
	}

	// type: a Number holding the JDBC type (null: taken from the value)
	public void addColumn(String name, Object value, Object type) {
		addColumn(name, value, type instanceof Number ? ((Number) type).intValue() : typeOf(value));
	}

	public int size() {
		return names.size();
	}

	public String nameAt(int index) {
		return names.get(index);
	}

	public Object valueAt(int index) {
		return values.get(index);
	}

	public int typeAt(int index) {
		return types.get(index);
	}

	public List<String> getFieldNames() {
		return new ArrayList<>(names);
	}

	private int indexOf(String name) {
		int i = names.indexOf(name);
		if (i < 0) {
			for (int j = 0; j < names.size(); j++) {
				if (names.get(j) != null && names.get(j).equalsIgnoreCase(name)) {
					return j;
				}
			}
		}
		return i;
	}

	public boolean hasField(String name) {
		return indexOf(name) >= 0;
	}

	public Object getFieldContent(String name) {
		int i = indexOf(name);
		return i < 0 ? null : values.get(i);
	}

	public int getFieldType(String name) {
		int i = indexOf(name);
		return i < 0 ? Types.NULL : types.get(i);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			Object v = values.get(i);
			sb.append(names.get(i)).append('=').append(v instanceof byte[] ? "byte[" + ((byte[]) v).length + "]" : v);
		}
		return sb.append('}').toString();
	}
}
