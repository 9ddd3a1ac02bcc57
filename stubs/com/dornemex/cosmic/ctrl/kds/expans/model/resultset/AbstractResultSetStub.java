// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.resultset.AbstractResultSetStub.
package com.dornemex.cosmic.ctrl.kds.expans.model.resultset;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;

// The handler behind the scrollable, read-only ResultSet proxies of ResultSetFactory.
public abstract class AbstractResultSetStub implements InvocationHandler {
	protected final ExtMetaInfo metaInfo;
	private int cursor = -1;
	private boolean closed;
	private boolean lastWasNull;

	protected AbstractResultSetStub(ExtMetaInfo metaInfo) {
		this.metaInfo = metaInfo;
	}

	public abstract int getTotalRows();

	protected abstract Object[] getRowData(int index) throws SQLException;

	public ExtMetaInfo getMetaInfo() {
		return metaInfo;
	}

	private int findColumn(String label) throws SQLException {
		for (int i = 0; i < metaInfo.getFieldCount(); i++) {
			if (label.equalsIgnoreCase(metaInfo.getFieldName(i)) || label.equalsIgnoreCase(metaInfo.getFieldLabel(i))) {
				return i + 1;
			}
		}
		throw new SQLException("Column not found: " + label);
	}

	private Object value(Object column) throws SQLException {
		if (closed) {
			throw new SQLException("ResultSet is closed");
		}
		if (cursor < 0 || cursor >= getTotalRows()) {
			throw new SQLException("No current row");
		}
		// A column index outside 1 to the row's length yields null here, and wasNull then reports
		// true. A java.sql.ResultSet getter throws SQLException for an invalid column index
		// instead.
		int col = column instanceof String ? findColumn((String) column) : ((Number) column).intValue();
		Object[] row = getRowData(cursor);
		Object v = col >= 1 && col <= row.length ? row[col - 1] : null;
		lastWasNull = v == null;
		return v;
	}

	private boolean moveTo(int index) {
		int total = getTotalRows();
		cursor = Math.max(-1, Math.min(index, total));
		return cursor >= 0 && cursor < total;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		Object a0 = args != null && args.length > 0 ? args[0] : null;
		switch (name) {
		// Navigation calls never check the closed flag, so next() and the other cursor moves still
		// work after close(). A java.sql.ResultSet throws SQLException when they are called on a
		// closed result set.
		case "next":
			return moveTo(cursor + 1);
		case "previous":
			return moveTo(cursor - 1);
		case "first":
			return moveTo(0);
		case "last":
			return moveTo(getTotalRows() - 1);
		case "beforeFirst":
			cursor = -1;
			return null;
		case "afterLast":
			cursor = getTotalRows();
			return null;
		case "absolute": {
			int r = (Integer) a0;
			return moveTo(r >= 0 ? r - 1 : getTotalRows() + r);
		}
		case "relative":
			return moveTo(cursor + (Integer) a0);
		case "getRow":
			return cursor >= 0 && cursor < getTotalRows() ? cursor + 1 : 0;
		case "isBeforeFirst":
			return cursor < 0 && getTotalRows() > 0;
		case "isAfterLast":
			return cursor >= getTotalRows() && getTotalRows() > 0;
		case "isFirst":
			return cursor == 0 && getTotalRows() > 0;
		case "isLast":
			return cursor == getTotalRows() - 1 && getTotalRows() > 0;
		case "close":
			closed = true;
			return null;
		case "isClosed":
			return closed;
		case "wasNull":
			return lastWasNull;
		case "findColumn":
			return findColumn((String) a0);
		case "getType":
			return ResultSet.TYPE_SCROLL_INSENSITIVE;
		case "getConcurrency":
			return ResultSet.CONCUR_READ_ONLY;
		case "getFetchSize":
			return 0;
		case "getFetchDirection":
			return ResultSet.FETCH_FORWARD;
		case "setFetchSize":
		case "setFetchDirection":
		case "clearWarnings":
			return null;
		case "getWarnings":
		case "getStatement":
			return null;
		case "getMetaData":
			return metaData();
		case "unwrap":
			if (((Class<?>) a0).isInstance(proxy)) {
				return proxy;
			}
			throw new SQLException("Not a wrapper for " + a0);
		case "isWrapperFor":
			return ((Class<?>) a0).isInstance(proxy);
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == a0;
		case "toString":
			return getClass().getSimpleName() + "[rows=" + getTotalRows() + "]";
		default:
			break;
		}
		if (name.startsWith("get") && args != null && args.length >= 1) {
			return convert(value(a0), method.getReturnType());
		}
		throw new SQLException("Not supported by the stand-in result set: " + name);
	}

	private static Object convert(Object v, Class<?> type) throws SQLException {
		if (type == Object.class) {
			return v;
		}
		if (v == null) {
			if (type == boolean.class) {
				return false;
			}
			if (type.isPrimitive()) {
				return type == double.class ? 0d : type == float.class ? 0f : type == long.class ? 0L
						: type == short.class ? (short) 0 : type == byte.class ? (byte) 0 : 0;
			}
			return null;
		}
		if (type.isInstance(v)) {
			return v;
		}
		if (type == String.class) {
			return v.toString();
		}
		try {
			if (type == BigDecimal.class) {
				return new BigDecimal(v.toString());
			}
			if (type == int.class || type == Integer.class) {
				return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
			}
			if (type == long.class || type == Long.class) {
				return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
			}
			if (type == double.class || type == Double.class) {
				return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
			}
			if (type == float.class || type == Float.class) {
				return v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(v.toString().trim());
			}
			if (type == short.class || type == Short.class) {
				return v instanceof Number ? ((Number) v).shortValue() : Short.parseShort(v.toString().trim());
			}
			if (type == byte.class || type == Byte.class) {
				return v instanceof Number ? ((Number) v).byteValue() : Byte.parseByte(v.toString().trim());
			}
			if (type == boolean.class || type == Boolean.class) {
				return v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.parseBoolean(v.toString().trim());
			}
			if (type == java.sql.Timestamp.class && v instanceof java.util.Date) {
				return new java.sql.Timestamp(((java.util.Date) v).getTime());
			}
			if (type == java.sql.Date.class && v instanceof java.util.Date) {
				return new java.sql.Date(((java.util.Date) v).getTime());
			}
			if (type == java.sql.Time.class && v instanceof java.util.Date) {
				return new java.sql.Time(((java.util.Date) v).getTime());
			}
		} catch (NumberFormatException e) {
			throw new SQLException("Cannot convert " + v + " to " + type.getSimpleName(), e);
		}
		throw new SQLException("Cannot convert " + v.getClass().getName() + " to " + type.getName());
	}

	private ResultSetMetaData metaData() {
		return (ResultSetMetaData) Proxy.newProxyInstance(ResultSetMetaData.class.getClassLoader(),
				new Class<?>[] { ResultSetMetaData.class }, (p, m, a) -> {
					int col = a != null && a.length > 0 && a[0] instanceof Integer ? (Integer) a[0] - 1 : -1;
					switch (m.getName()) {
					case "getColumnCount":
						return metaInfo.getFieldCount();
					case "getColumnName":
						return metaInfo.getFieldName(col);
					case "getColumnLabel":
						String label = metaInfo.getFieldLabel(col);
						return label == null ? metaInfo.getFieldName(col) : label;
					case "getColumnType":
						return metaInfo.getFieldDataType(col);
					case "getColumnTypeName":
						return typeName(metaInfo.getFieldDataType(col));
					case "getColumnClassName":
						return Object.class.getName();
					case "isNullable":
						return ResultSetMetaData.columnNullableUnknown;
					case "getColumnDisplaySize":
					case "getPrecision":
					case "getScale":
						return 0;
					case "getTableName":
					case "getSchemaName":
					case "getCatalogName":
						return "";
					case "isReadOnly":
						return true;
					case "isAutoIncrement":
					case "isCaseSensitive":
					case "isCurrency":
					case "isWritable":
					case "isDefinitelyWritable":
						return false;
					case "isSearchable":
					case "isSigned":
						return true;
					// unwrap on this metadata returns the proxy whatever class is asked for. The
					// ResultSetMetaData contract throws SQLException when the object is not a
					// wrapper for that class.
					case "unwrap":
						return p;
					case "isWrapperFor":
						return ((Class<?>) a[0]).isInstance(p);
					case "hashCode":
						return System.identityHashCode(p);
					case "equals":
						return p == a[0];
					case "toString":
						return "ResultSetMetaData" + metaInfo.getFieldNames();
					default:
						throw new SQLException("Not supported by the stand-in result set: " + m.getName());
					}
				});
	}

	private static String typeName(int type) {
		for (java.lang.reflect.Field f : Types.class.getFields()) {
			try {
				if (f.getInt(null) == type) {
					return f.getName();
				}
			} catch (IllegalAccessException e) {
				break;
			}
		}
		return "OTHER";
	}
}
