// Stand-in for the platform's class kd.bos.entity.qing.QingFieldType.
package kd.bos.entity.qing;

import java.sql.Types;

public enum QingFieldType {
	String(1), Int(2), Number(3), Date(4), DateTime(5), Boolean(6), Time(7);

	private final int number;

	QingFieldType(int number) {
		this.number = number;
	}

	public int toNumber() {
		return number;
	}

	public static QingFieldType fromSqlType(int sqlType) {
		switch (sqlType) {
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
				return Int;
			case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
				return Number;
			case Types.DATE:
				return Date;
			case Types.TIMESTAMP:
				return DateTime;
			case Types.TIME:
				return Time;
			case Types.BIT: case Types.BOOLEAN:
				return Boolean;
			default:
				return String;
		}
	}
}
