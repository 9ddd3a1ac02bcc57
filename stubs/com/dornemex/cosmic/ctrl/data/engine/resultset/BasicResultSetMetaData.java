// Stand-in for the platform's class com.dornemex.cosmic.ctrl.data.engine.resultset.BasicResultSetMetaData.
package com.dornemex.cosmic.ctrl.data.engine.resultset;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public abstract class BasicResultSetMetaData implements ResultSetMetaData {
	@Override
	public abstract int getColumnCount() throws SQLException;

	@Override
	public abstract int getColumnType(int column) throws SQLException;

	@Override
	public abstract String getColumnName(int column) throws SQLException;

	private static String className(int type) {
		switch (type) {
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				return Integer.class.getName();
			case Types.BIGINT:
				return Long.class.getName();
			case Types.DECIMAL:
			case Types.NUMERIC:
				return java.math.BigDecimal.class.getName();
			case Types.DOUBLE:
			case Types.FLOAT:
				return Double.class.getName();
			case Types.REAL:
				return Float.class.getName();
			case Types.BOOLEAN:
			case Types.BIT:
				return Boolean.class.getName();
			case Types.DATE:
				return java.sql.Date.class.getName();
			case Types.TIME:
				return java.sql.Time.class.getName();
			case Types.TIMESTAMP:
				return java.sql.Timestamp.class.getName();
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return byte[].class.getName();
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.NVARCHAR:
			case Types.NCHAR:
			case Types.CLOB:
				return String.class.getName();
			default:
				return Object.class.getName();
		}
	}

	@Override
	public String getCatalogName(int p0) throws SQLException { return ""; }
	@Override
	public String getColumnClassName(int p0) throws SQLException { return className(getColumnType(p0)); }
	@Override
	public int getColumnDisplaySize(int p0) throws SQLException { return 255; }
	@Override
	public String getColumnLabel(int p0) throws SQLException { return getColumnName(p0); }
	@Override
	public String getColumnTypeName(int p0) throws SQLException { return JDBCType.valueOf(getColumnType(p0)).getName(); }
	@Override
	public int getPrecision(int p0) throws SQLException { return 0; }
	@Override
	public int getScale(int p0) throws SQLException { return 0; }
	@Override
	public String getSchemaName(int p0) throws SQLException { return ""; }
	@Override
	public String getTableName(int p0) throws SQLException { return ""; }
	@Override
	public boolean isAutoIncrement(int p0) throws SQLException { return false; }
	@Override
	public boolean isCaseSensitive(int p0) throws SQLException { return true; }
	@Override
	public boolean isCurrency(int p0) throws SQLException { return false; }
	@Override
	public boolean isDefinitelyWritable(int p0) throws SQLException { return false; }
	@Override
	public int isNullable(int p0) throws SQLException { return columnNullableUnknown; }
	@Override
	public boolean isReadOnly(int p0) throws SQLException { return true; }
	@Override
	public boolean isSearchable(int p0) throws SQLException { return true; }
	@Override
	public boolean isSigned(int p0) throws SQLException {
		int t = getColumnType(p0);
		return t == Types.INTEGER || t == Types.BIGINT || t == Types.SMALLINT || t == Types.TINYINT
				|| t == Types.DECIMAL || t == Types.NUMERIC || t == Types.DOUBLE || t == Types.FLOAT || t == Types.REAL;
	}

	@Override
	public boolean isWrapperFor(Class<?> p0) throws SQLException { return p0.isInstance(this); }
	@Override
	public boolean isWritable(int p0) throws SQLException { return false; }
	@Override
	public <T> T unwrap(Class<T> p0) throws SQLException {
		if (p0.isInstance(this)) {
			return p0.cast(this);
		}
		throw new SQLException("not a wrapper for " + p0.getName());
	}

}
