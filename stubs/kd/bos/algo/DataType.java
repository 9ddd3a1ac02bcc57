// Stand-in for the platform's class kd.bos.algo.DataType.
package kd.bos.algo;

import java.io.Serializable;
import java.sql.Types;

public class DataType implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final DataType StringType = new DataType("String", Types.VARCHAR);
	public static final DataType IntegerType = new DataType("Integer", Types.INTEGER);
	public static final DataType LongType = new DataType("Long", Types.BIGINT);
	public static final DataType DoubleType = new DataType("Double", Types.DOUBLE);
	public static final DataType BigDecimalType = new DataType("BigDecimal", Types.DECIMAL);
	public static final DataType BooleanType = new DataType("Boolean", Types.BOOLEAN);
	public static final DataType DateType = new DataType("Date", Types.DATE);
	public static final DataType TimestampType = new DataType("Timestamp", Types.TIMESTAMP);
	public static final DataType BinaryType = new DataType("Binary", Types.BLOB);
	public static final DataType UnknownType = new DataType("Unknown", Types.NULL);

	private final String name;
	private final int sqlType;

	protected DataType(String name, int sqlType) {
		this.name = name;
		this.sqlType = sqlType;
	}

	public int getSqlType() {
		return sqlType;
	}

	public String getName() {
		return name;
	}

	public static DataType fromSqlType(int sqlType) {
		switch (sqlType) {
			case Types.CHAR: case Types.VARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR: case Types.CLOB: case Types.NCLOB:
				return StringType;
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
				return IntegerType;
			case Types.BIGINT:
				return LongType;
			case Types.FLOAT: case Types.REAL: case Types.DOUBLE:
				return DoubleType;
			case Types.NUMERIC: case Types.DECIMAL:
				return BigDecimalType;
			case Types.BIT: case Types.BOOLEAN:
				return BooleanType;
			case Types.DATE:
				return DateType;
			case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
				return TimestampType;
			case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
				return BinaryType;
			default:
				return UnknownType;
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
