// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtColumn.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;
import java.sql.Types;

// Takes a column's JDBC type and keeps the engine's own type code: 1-3 whole numbers, 4, 5 and 11 numbers,
// 6 date, 7 date-time, 8 boolean, 10 text; 0 for a type the engine does not know.
public class ExtColumn implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ExtDataSet dataSet;
	private final String name;
	private final int index;
	private final int dataType;
	private String alias;

	public ExtColumn(ExtDataSet dataSet, String name, int index, int dataType) {
		this.dataSet = dataSet;
		this.name = name;
		this.index = index;
		this.dataType = engineType(dataType);
	}

	private static int engineType(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
			return 1;
		case Types.INTEGER:
			return 2;
		case Types.BIGINT:
			return 3;
		case Types.REAL:
		case Types.FLOAT:
			return 4;
		case Types.DOUBLE:
			return 5;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return 11;
		case Types.DATE:
			return 6;
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return 7;
		case Types.BOOLEAN:
		case Types.BIT:
			return 8;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return 10;
		default:
			return 0;
		}
	}

	public ExtDataSet getDataSet() {
		return dataSet;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public int getDataType() {
		return dataType;
	}

	public String getAlias() {
		return alias == null ? name : alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
