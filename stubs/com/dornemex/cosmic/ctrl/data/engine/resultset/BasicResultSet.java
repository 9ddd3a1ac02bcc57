// Stand-in for the platform's class com.dornemex.cosmic.ctrl.data.engine.resultset.BasicResultSet.
package com.dornemex.cosmic.ctrl.data.engine.resultset;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only result set: subclasses give the rows through next(), getObject(int), getObject(String)
 * and getMetaData(); every typed getter converts what getObject returns.
 */
public abstract class BasicResultSet implements ResultSet {
	private boolean wasNull;
	private boolean closed;
	private int fetchSize;

	@Override
	public abstract boolean next() throws SQLException;

	@Override
	public abstract ResultSetMetaData getMetaData() throws SQLException;

	@Override
	public abstract Object getObject(int columnIndex) throws SQLException;

	@Override
	public abstract Object getObject(String columnLabel) throws SQLException;

	private Object value(int columnIndex) throws SQLException {
		Object v = getObject(columnIndex);
		wasNull = v == null;
		return v;
	}

	private Object value(String columnLabel) throws SQLException {
		Object v = getObject(columnLabel);
		wasNull = v == null;
		return v;
	}

	protected int columnIndex(String label) throws SQLException {
		ResultSetMetaData md = getMetaData();
		int n = md.getColumnCount();
		for (int i = 1; i <= n; i++) {
			if (label.equalsIgnoreCase(md.getColumnLabel(i)) || label.equalsIgnoreCase(md.getColumnName(i))) {
				return i;
			}
		}
		throw new SQLException("column not found: " + label);
	}

	protected static SQLException unsupported(String what) {
		return new SQLFeatureNotSupportedException(what + " is not supported by a forward-only read-only result set");
	}

	private static String asString(Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof byte[]) {
			return new String((byte[]) v, StandardCharsets.UTF_8);
		}
		if (v instanceof BigDecimal) {
			return ((BigDecimal) v).toPlainString();
		}
		return v.toString();
	}

	private static BigDecimal asBigDecimal(Object v) throws SQLException {
		if (v == null) {
			return null;
		}
		if (v instanceof BigDecimal) {
			return (BigDecimal) v;
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (v instanceof java.util.Date) {
			return BigDecimal.valueOf(((java.util.Date) v).getTime());
		}
		try {
			return new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			throw new SQLException("not a number: " + v, e);
		}
	}

	private static Number asNumber(Object v) throws SQLException {
		if (v == null) {
			return 0;
		}
		if (v instanceof Number) {
			return (Number) v;
		}
		return asBigDecimal(v);
	}

	private static boolean asBoolean(Object v) throws SQLException {
		if (v == null) {
			return false;
		}
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue() != 0;
		}
		String s = v.toString().trim();
		if ("true".equalsIgnoreCase(s) || "y".equalsIgnoreCase(s) || "1".equals(s)) {
			return true;
		}
		if ("false".equalsIgnoreCase(s) || "n".equalsIgnoreCase(s) || "0".equals(s) || s.isEmpty()) {
			return false;
		}
		throw new SQLException("not a boolean: " + v);
	}

	private static byte[] asBytes(Object v) throws SQLException {
		if (v == null) {
			return null;
		}
		if (v instanceof byte[]) {
			return (byte[]) v;
		}
		if (v instanceof Blob) {
			Blob b = (Blob) v;
			return b.getBytes(1, (int) b.length());
		}
		return v.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static long millis(Object v) throws SQLException {
		if (v instanceof java.util.Date) {
			return ((java.util.Date) v).getTime();
		}
		if (v instanceof Calendar) {
			return ((Calendar) v).getTimeInMillis();
		}
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		String s = v.toString().trim();
		try {
			if (s.length() <= 10) {
				return Date.valueOf(s).getTime();
			}
			return Timestamp.valueOf(s).getTime();
		} catch (IllegalArgumentException e) {
			throw new SQLException("not a date: " + v, e);
		}
	}

	private static Date asDate(Object v) throws SQLException {
		return v == null ? null : v instanceof Date ? (Date) v : new Date(millis(v));
	}

	private static Time asTime(Object v) throws SQLException {
		if (v == null) {
			return null;
		}
		if (v instanceof Time) {
			return (Time) v;
		}
		if (v instanceof String && ((String) v).trim().length() == 8) {
			return Time.valueOf(((String) v).trim());
		}
		return new Time(millis(v));
	}

	private static Timestamp asTimestamp(Object v) throws SQLException {
		return v == null ? null : v instanceof Timestamp ? (Timestamp) v : new Timestamp(millis(v));
	}

	private static URL asURL(Object v) throws SQLException {
		if (v == null || v instanceof URL) {
			return (URL) v;
		}
		try {
			return new URL(v.toString());
		} catch (MalformedURLException e) {
			throw new SQLException(e);
		}
	}

	private static <T> T cast(Object v, Class<T> type) throws SQLException {
		if (v == null || type.isInstance(v)) {
			return type.cast(v);
		}
		throw new SQLException(v.getClass().getName() + " is not a " + type.getName());
	}

	private static <T> T convert(Object v, Class<T> type) throws SQLException {
		if (v == null || type.isInstance(v)) {
			return type.cast(v);
		}
		Object r;
		if (type == String.class) {
			r = asString(v);
		} else if (type == Integer.class) {
			r = asNumber(v).intValue();
		} else if (type == Long.class) {
			r = asNumber(v).longValue();
		} else if (type == Double.class) {
			r = asNumber(v).doubleValue();
		} else if (type == Float.class) {
			r = asNumber(v).floatValue();
		} else if (type == Short.class) {
			r = asNumber(v).shortValue();
		} else if (type == Byte.class) {
			r = asNumber(v).byteValue();
		} else if (type == BigDecimal.class) {
			r = asBigDecimal(v);
		} else if (type == Boolean.class) {
			r = asBoolean(v);
		} else if (type == Date.class) {
			r = asDate(v);
		} else if (type == Time.class) {
			r = asTime(v);
		} else if (type == Timestamp.class || type == java.util.Date.class) {
			r = asTimestamp(v);
		} else if (type == byte[].class) {
			r = asBytes(v);
		} else {
			return cast(v, type);
		}
		return type.cast(r);
	}

	@Override
	public boolean absolute(int p0) throws SQLException { throw unsupported("absolute"); }
	@Override
	public void afterLast() throws SQLException { throw unsupported("afterLast"); }
	@Override
	public void beforeFirst() throws SQLException { throw unsupported("beforeFirst"); }
	@Override
	public void cancelRowUpdates() throws SQLException { throw unsupported("cancelRowUpdates"); }
	@Override
	public void clearWarnings() throws SQLException { }
	@Override
	public void close() throws SQLException { closed = true; }
	@Override
	public void deleteRow() throws SQLException { throw unsupported("deleteRow"); }
	@Override
	public int findColumn(String p0) throws SQLException { return columnIndex(p0); }
	@Override
	public boolean first() throws SQLException { throw unsupported("first"); }
	@Override
	public Array getArray(String p0) throws SQLException { return cast(value(p0), Array.class); }
	@Override
	public Array getArray(int p0) throws SQLException { return cast(value(p0), Array.class); }
	@Override
	public InputStream getAsciiStream(String p0) throws SQLException {
		byte[] b = asBytes(value(p0));
		return b == null ? null : new ByteArrayInputStream(b);
	}

	@Override
	public InputStream getAsciiStream(int p0) throws SQLException {
		byte[] b = asBytes(value(p0));
		return b == null ? null : new ByteArrayInputStream(b);
	}

	@Override
	public BigDecimal getBigDecimal(String p0, int p1) throws SQLException {
		BigDecimal d = asBigDecimal(value(p0));
		return d == null ? null : d.setScale(p1, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal getBigDecimal(String p0) throws SQLException { return asBigDecimal(value(p0)); }
	@Override
	public BigDecimal getBigDecimal(int p0, int p1) throws SQLException {
		BigDecimal d = asBigDecimal(value(p0));
		return d == null ? null : d.setScale(p1, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal getBigDecimal(int p0) throws SQLException { return asBigDecimal(value(p0)); }
	@Override
	public InputStream getBinaryStream(String p0) throws SQLException {
		byte[] b = asBytes(value(p0));
		return b == null ? null : new ByteArrayInputStream(b);
	}

	@Override
	public InputStream getBinaryStream(int p0) throws SQLException {
		byte[] b = asBytes(value(p0));
		return b == null ? null : new ByteArrayInputStream(b);
	}

	@Override
	public Blob getBlob(String p0) throws SQLException { return cast(value(p0), Blob.class); }
	@Override
	public Blob getBlob(int p0) throws SQLException { return cast(value(p0), Blob.class); }
	@Override
	public boolean getBoolean(String p0) throws SQLException { return asBoolean(value(p0)); }
	@Override
	public boolean getBoolean(int p0) throws SQLException { return asBoolean(value(p0)); }
	@Override
	public byte getByte(String p0) throws SQLException { return (byte) asNumber(value(p0)).intValue(); }
	@Override
	public byte getByte(int p0) throws SQLException { return (byte) asNumber(value(p0)).intValue(); }
	@Override
	public byte[] getBytes(String p0) throws SQLException { return asBytes(value(p0)); }
	@Override
	public byte[] getBytes(int p0) throws SQLException { return asBytes(value(p0)); }
	@Override
	public Reader getCharacterStream(String p0) throws SQLException {
		String s = asString(value(p0));
		return s == null ? null : new StringReader(s);
	}

	@Override
	public Reader getCharacterStream(int p0) throws SQLException {
		String s = asString(value(p0));
		return s == null ? null : new StringReader(s);
	}

	@Override
	public Clob getClob(String p0) throws SQLException { return cast(value(p0), Clob.class); }
	@Override
	public Clob getClob(int p0) throws SQLException { return cast(value(p0), Clob.class); }
	@Override
	public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }
	@Override
	public String getCursorName() throws SQLException { throw unsupported("getCursorName"); }
	@Override
	public Date getDate(String p0, Calendar p1) throws SQLException { return asDate(value(p0)); }
	@Override
	public Date getDate(String p0) throws SQLException { return asDate(value(p0)); }
	@Override
	public Date getDate(int p0, Calendar p1) throws SQLException { return asDate(value(p0)); }
	@Override
	public Date getDate(int p0) throws SQLException { return asDate(value(p0)); }
	@Override
	public double getDouble(String p0) throws SQLException { return asNumber(value(p0)).doubleValue(); }
	@Override
	public double getDouble(int p0) throws SQLException { return asNumber(value(p0)).doubleValue(); }
	@Override
	public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
	@Override
	public int getFetchSize() throws SQLException { return fetchSize; }
	@Override
	public float getFloat(String p0) throws SQLException { return asNumber(value(p0)).floatValue(); }
	@Override
	public float getFloat(int p0) throws SQLException { return asNumber(value(p0)).floatValue(); }
	@Override
	public int getHoldability() throws SQLException { return CLOSE_CURSORS_AT_COMMIT; }
	@Override
	public int getInt(String p0) throws SQLException { return asNumber(value(p0)).intValue(); }
	@Override
	public int getInt(int p0) throws SQLException { return asNumber(value(p0)).intValue(); }
	@Override
	public long getLong(String p0) throws SQLException { return asNumber(value(p0)).longValue(); }
	@Override
	public long getLong(int p0) throws SQLException { return asNumber(value(p0)).longValue(); }
	@Override
	public Reader getNCharacterStream(String p0) throws SQLException {
		String s = asString(value(p0));
		return s == null ? null : new StringReader(s);
	}

	@Override
	public Reader getNCharacterStream(int p0) throws SQLException {
		String s = asString(value(p0));
		return s == null ? null : new StringReader(s);
	}

	@Override
	public NClob getNClob(String p0) throws SQLException { return cast(value(p0), NClob.class); }
	@Override
	public NClob getNClob(int p0) throws SQLException { return cast(value(p0), NClob.class); }
	@Override
	public String getNString(String p0) throws SQLException { return asString(value(p0)); }
	@Override
	public String getNString(int p0) throws SQLException { return asString(value(p0)); }
	@Override
	public <T> T getObject(String p0, Class<T> p1) throws SQLException { return convert(value(p0), p1); }
	@Override
	public Object getObject(String p0, Map<String, Class<?>> p1) throws SQLException { return value(p0); }
	@Override
	public <T> T getObject(int p0, Class<T> p1) throws SQLException { return convert(value(p0), p1); }
	@Override
	public Object getObject(int p0, Map<String, Class<?>> p1) throws SQLException { return value(p0); }
	@Override
	public Ref getRef(String p0) throws SQLException { return cast(value(p0), Ref.class); }
	@Override
	public Ref getRef(int p0) throws SQLException { return cast(value(p0), Ref.class); }
	@Override
	public int getRow() throws SQLException { return 0; }
	@Override
	public RowId getRowId(String p0) throws SQLException { return cast(value(p0), RowId.class); }
	@Override
	public RowId getRowId(int p0) throws SQLException { return cast(value(p0), RowId.class); }
	@Override
	public SQLXML getSQLXML(String p0) throws SQLException { return cast(value(p0), SQLXML.class); }
	@Override
	public SQLXML getSQLXML(int p0) throws SQLException { return cast(value(p0), SQLXML.class); }
	@Override
	public short getShort(String p0) throws SQLException { return (short) asNumber(value(p0)).intValue(); }
	@Override
	public short getShort(int p0) throws SQLException { return (short) asNumber(value(p0)).intValue(); }
	@Override
	public Statement getStatement() throws SQLException { return null; }
	@Override
	public String getString(String p0) throws SQLException { return asString(value(p0)); }
	@Override
	public String getString(int p0) throws SQLException { return asString(value(p0)); }
	@Override
	public Time getTime(String p0, Calendar p1) throws SQLException { return asTime(value(p0)); }
	@Override
	public Time getTime(String p0) throws SQLException { return asTime(value(p0)); }
	@Override
	public Time getTime(int p0, Calendar p1) throws SQLException { return asTime(value(p0)); }
	@Override
	public Time getTime(int p0) throws SQLException { return asTime(value(p0)); }
	@Override
	public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException { return asTimestamp(value(p0)); }
	@Override
	public Timestamp getTimestamp(String p0) throws SQLException { return asTimestamp(value(p0)); }
	@Override
	public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException { return asTimestamp(value(p0)); }
	@Override
	public Timestamp getTimestamp(int p0) throws SQLException { return asTimestamp(value(p0)); }
	@Override
	public int getType() throws SQLException { return TYPE_FORWARD_ONLY; }
	@Override
	public URL getURL(String p0) throws SQLException { return asURL(value(p0)); }
	@Override
	public URL getURL(int p0) throws SQLException { return asURL(value(p0)); }
	@Override
	public InputStream getUnicodeStream(String p0) throws SQLException {
		byte[] b = asBytes(value(p0));
		return b == null ? null : new ByteArrayInputStream(b);
	}

	@Override
	public InputStream getUnicodeStream(int p0) throws SQLException {
		byte[] b = asBytes(value(p0));
		return b == null ? null : new ByteArrayInputStream(b);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException { return null; }
	@Override
	public void insertRow() throws SQLException { throw unsupported("insertRow"); }
	@Override
	public boolean isAfterLast() throws SQLException { throw unsupported("isAfterLast"); }
	@Override
	public boolean isBeforeFirst() throws SQLException { throw unsupported("isBeforeFirst"); }
	@Override
	public boolean isClosed() throws SQLException { return closed; }
	@Override
	public boolean isFirst() throws SQLException { throw unsupported("isFirst"); }
	@Override
	public boolean isLast() throws SQLException { throw unsupported("isLast"); }
	@Override
	public boolean isWrapperFor(Class<?> p0) throws SQLException { return p0.isInstance(this); }
	@Override
	public boolean last() throws SQLException { throw unsupported("last"); }
	@Override
	public void moveToCurrentRow() throws SQLException { throw unsupported("moveToCurrentRow"); }
	@Override
	public void moveToInsertRow() throws SQLException { throw unsupported("moveToInsertRow"); }
	@Override
	public boolean previous() throws SQLException { throw unsupported("previous"); }
	@Override
	public void refreshRow() throws SQLException { throw unsupported("refreshRow"); }
	@Override
	public boolean relative(int p0) throws SQLException { throw unsupported("relative"); }
	@Override
	public boolean rowDeleted() throws SQLException { return false; }
	@Override
	public boolean rowInserted() throws SQLException { return false; }
	@Override
	public boolean rowUpdated() throws SQLException { return false; }
	@Override
	public void setFetchDirection(int p0) throws SQLException {
		if (p0 != FETCH_FORWARD) {
			throw unsupported("setFetchDirection");
		}
	}

	@Override
	public void setFetchSize(int p0) throws SQLException { fetchSize = p0; }
	@Override
	public <T> T unwrap(Class<T> p0) throws SQLException {
		if (p0.isInstance(this)) {
			return p0.cast(this);
		}
		throw new SQLException("not a wrapper for " + p0.getName());
	}

	@Override
	public void updateArray(String p0, Array p1) throws SQLException { throw unsupported("updateArray"); }
	@Override
	public void updateArray(int p0, Array p1) throws SQLException { throw unsupported("updateArray"); }
	@Override
	public void updateAsciiStream(String p0, InputStream p1, int p2) throws SQLException { throw unsupported("updateAsciiStream"); }
	@Override
	public void updateAsciiStream(String p0, InputStream p1, long p2) throws SQLException { throw unsupported("updateAsciiStream"); }
	@Override
	public void updateAsciiStream(String p0, InputStream p1) throws SQLException { throw unsupported("updateAsciiStream"); }
	@Override
	public void updateAsciiStream(int p0, InputStream p1, int p2) throws SQLException { throw unsupported("updateAsciiStream"); }
	@Override
	public void updateAsciiStream(int p0, InputStream p1, long p2) throws SQLException { throw unsupported("updateAsciiStream"); }
	@Override
	public void updateAsciiStream(int p0, InputStream p1) throws SQLException { throw unsupported("updateAsciiStream"); }
	@Override
	public void updateBigDecimal(String p0, BigDecimal p1) throws SQLException { throw unsupported("updateBigDecimal"); }
	@Override
	public void updateBigDecimal(int p0, BigDecimal p1) throws SQLException { throw unsupported("updateBigDecimal"); }
	@Override
	public void updateBinaryStream(String p0, InputStream p1, int p2) throws SQLException { throw unsupported("updateBinaryStream"); }
	@Override
	public void updateBinaryStream(String p0, InputStream p1, long p2) throws SQLException { throw unsupported("updateBinaryStream"); }
	@Override
	public void updateBinaryStream(String p0, InputStream p1) throws SQLException { throw unsupported("updateBinaryStream"); }
	@Override
	public void updateBinaryStream(int p0, InputStream p1, int p2) throws SQLException { throw unsupported("updateBinaryStream"); }
	@Override
	public void updateBinaryStream(int p0, InputStream p1, long p2) throws SQLException { throw unsupported("updateBinaryStream"); }
	@Override
	public void updateBinaryStream(int p0, InputStream p1) throws SQLException { throw unsupported("updateBinaryStream"); }
	@Override
	public void updateBlob(String p0, InputStream p1, long p2) throws SQLException { throw unsupported("updateBlob"); }
	@Override
	public void updateBlob(String p0, InputStream p1) throws SQLException { throw unsupported("updateBlob"); }
	@Override
	public void updateBlob(String p0, Blob p1) throws SQLException { throw unsupported("updateBlob"); }
	@Override
	public void updateBlob(int p0, InputStream p1, long p2) throws SQLException { throw unsupported("updateBlob"); }
	@Override
	public void updateBlob(int p0, InputStream p1) throws SQLException { throw unsupported("updateBlob"); }
	@Override
	public void updateBlob(int p0, Blob p1) throws SQLException { throw unsupported("updateBlob"); }
	@Override
	public void updateBoolean(String p0, boolean p1) throws SQLException { throw unsupported("updateBoolean"); }
	@Override
	public void updateBoolean(int p0, boolean p1) throws SQLException { throw unsupported("updateBoolean"); }
	@Override
	public void updateByte(String p0, byte p1) throws SQLException { throw unsupported("updateByte"); }
	@Override
	public void updateByte(int p0, byte p1) throws SQLException { throw unsupported("updateByte"); }
	@Override
	public void updateBytes(String p0, byte[] p1) throws SQLException { throw unsupported("updateBytes"); }
	@Override
	public void updateBytes(int p0, byte[] p1) throws SQLException { throw unsupported("updateBytes"); }
	@Override
	public void updateCharacterStream(String p0, Reader p1, int p2) throws SQLException { throw unsupported("updateCharacterStream"); }
	@Override
	public void updateCharacterStream(String p0, Reader p1, long p2) throws SQLException { throw unsupported("updateCharacterStream"); }
	@Override
	public void updateCharacterStream(String p0, Reader p1) throws SQLException { throw unsupported("updateCharacterStream"); }
	@Override
	public void updateCharacterStream(int p0, Reader p1, int p2) throws SQLException { throw unsupported("updateCharacterStream"); }
	@Override
	public void updateCharacterStream(int p0, Reader p1, long p2) throws SQLException { throw unsupported("updateCharacterStream"); }
	@Override
	public void updateCharacterStream(int p0, Reader p1) throws SQLException { throw unsupported("updateCharacterStream"); }
	@Override
	public void updateClob(String p0, Reader p1, long p2) throws SQLException { throw unsupported("updateClob"); }
	@Override
	public void updateClob(String p0, Reader p1) throws SQLException { throw unsupported("updateClob"); }
	@Override
	public void updateClob(String p0, Clob p1) throws SQLException { throw unsupported("updateClob"); }
	@Override
	public void updateClob(int p0, Reader p1, long p2) throws SQLException { throw unsupported("updateClob"); }
	@Override
	public void updateClob(int p0, Reader p1) throws SQLException { throw unsupported("updateClob"); }
	@Override
	public void updateClob(int p0, Clob p1) throws SQLException { throw unsupported("updateClob"); }
	@Override
	public void updateDate(String p0, Date p1) throws SQLException { throw unsupported("updateDate"); }
	@Override
	public void updateDate(int p0, Date p1) throws SQLException { throw unsupported("updateDate"); }
	@Override
	public void updateDouble(String p0, double p1) throws SQLException { throw unsupported("updateDouble"); }
	@Override
	public void updateDouble(int p0, double p1) throws SQLException { throw unsupported("updateDouble"); }
	@Override
	public void updateFloat(String p0, float p1) throws SQLException { throw unsupported("updateFloat"); }
	@Override
	public void updateFloat(int p0, float p1) throws SQLException { throw unsupported("updateFloat"); }
	@Override
	public void updateInt(String p0, int p1) throws SQLException { throw unsupported("updateInt"); }
	@Override
	public void updateInt(int p0, int p1) throws SQLException { throw unsupported("updateInt"); }
	@Override
	public void updateLong(String p0, long p1) throws SQLException { throw unsupported("updateLong"); }
	@Override
	public void updateLong(int p0, long p1) throws SQLException { throw unsupported("updateLong"); }
	@Override
	public void updateNCharacterStream(String p0, Reader p1, long p2) throws SQLException { throw unsupported("updateNCharacterStream"); }
	@Override
	public void updateNCharacterStream(String p0, Reader p1) throws SQLException { throw unsupported("updateNCharacterStream"); }
	@Override
	public void updateNCharacterStream(int p0, Reader p1, long p2) throws SQLException { throw unsupported("updateNCharacterStream"); }
	@Override
	public void updateNCharacterStream(int p0, Reader p1) throws SQLException { throw unsupported("updateNCharacterStream"); }
	@Override
	public void updateNClob(String p0, Reader p1, long p2) throws SQLException { throw unsupported("updateNClob"); }
	@Override
	public void updateNClob(String p0, Reader p1) throws SQLException { throw unsupported("updateNClob"); }
	@Override
	public void updateNClob(String p0, NClob p1) throws SQLException { throw unsupported("updateNClob"); }
	@Override
	public void updateNClob(int p0, Reader p1, long p2) throws SQLException { throw unsupported("updateNClob"); }
	@Override
	public void updateNClob(int p0, Reader p1) throws SQLException { throw unsupported("updateNClob"); }
	@Override
	public void updateNClob(int p0, NClob p1) throws SQLException { throw unsupported("updateNClob"); }
	@Override
	public void updateNString(String p0, String p1) throws SQLException { throw unsupported("updateNString"); }
	@Override
	public void updateNString(int p0, String p1) throws SQLException { throw unsupported("updateNString"); }
	@Override
	public void updateNull(String p0) throws SQLException { throw unsupported("updateNull"); }
	@Override
	public void updateNull(int p0) throws SQLException { throw unsupported("updateNull"); }
	@Override
	public void updateObject(String p0, Object p1, int p2) throws SQLException { throw unsupported("updateObject"); }
	@Override
	public void updateObject(String p0, Object p1, SQLType p2, int p3) throws SQLException { throw unsupported("updateObject"); }
	@Override
	public void updateObject(String p0, Object p1, SQLType p2) throws SQLException { throw unsupported("updateObject"); }
	@Override
	public void updateObject(String p0, Object p1) throws SQLException { throw unsupported("updateObject"); }
	@Override
	public void updateObject(int p0, Object p1, int p2) throws SQLException { throw unsupported("updateObject"); }
	@Override
	public void updateObject(int p0, Object p1, SQLType p2, int p3) throws SQLException { throw unsupported("updateObject"); }
	@Override
	public void updateObject(int p0, Object p1, SQLType p2) throws SQLException { throw unsupported("updateObject"); }
	@Override
	public void updateObject(int p0, Object p1) throws SQLException { throw unsupported("updateObject"); }
	@Override
	public void updateRef(String p0, Ref p1) throws SQLException { throw unsupported("updateRef"); }
	@Override
	public void updateRef(int p0, Ref p1) throws SQLException { throw unsupported("updateRef"); }
	@Override
	public void updateRow() throws SQLException { throw unsupported("updateRow"); }
	@Override
	public void updateRowId(String p0, RowId p1) throws SQLException { throw unsupported("updateRowId"); }
	@Override
	public void updateRowId(int p0, RowId p1) throws SQLException { throw unsupported("updateRowId"); }
	@Override
	public void updateSQLXML(String p0, SQLXML p1) throws SQLException { throw unsupported("updateSQLXML"); }
	@Override
	public void updateSQLXML(int p0, SQLXML p1) throws SQLException { throw unsupported("updateSQLXML"); }
	@Override
	public void updateShort(String p0, short p1) throws SQLException { throw unsupported("updateShort"); }
	@Override
	public void updateShort(int p0, short p1) throws SQLException { throw unsupported("updateShort"); }
	@Override
	public void updateString(String p0, String p1) throws SQLException { throw unsupported("updateString"); }
	@Override
	public void updateString(int p0, String p1) throws SQLException { throw unsupported("updateString"); }
	@Override
	public void updateTime(String p0, Time p1) throws SQLException { throw unsupported("updateTime"); }
	@Override
	public void updateTime(int p0, Time p1) throws SQLException { throw unsupported("updateTime"); }
	@Override
	public void updateTimestamp(String p0, Timestamp p1) throws SQLException { throw unsupported("updateTimestamp"); }
	@Override
	public void updateTimestamp(int p0, Timestamp p1) throws SQLException { throw unsupported("updateTimestamp"); }
	@Override
	public boolean wasNull() throws SQLException { return wasNull; }
}
