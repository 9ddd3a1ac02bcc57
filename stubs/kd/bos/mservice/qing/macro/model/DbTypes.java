// Stand-in for the platform's class kd.bos.mservice.qing.macro.model.DbTypes.
package kd.bos.mservice.qing.macro.model;

import java.sql.Types;

// Database column types by their java.sql.Types code.
public enum DbTypes {
	CHAR(Types.CHAR), VARCHAR(Types.VARCHAR), NCHAR(Types.NCHAR), NVARCHAR(Types.NVARCHAR),
	LONGVARCHAR(Types.LONGVARCHAR), CLOB(Types.CLOB), NCLOB(Types.NCLOB), BIT(Types.BIT), BOOLEAN(Types.BOOLEAN),
	TINYINT(Types.TINYINT), SMALLINT(Types.SMALLINT), INTEGER(Types.INTEGER), BIGINT(Types.BIGINT),
	DECIMAL(Types.DECIMAL), NUMERIC(Types.NUMERIC), FLOAT(Types.FLOAT), REAL(Types.REAL), DOUBLE(Types.DOUBLE),
	DATE(Types.DATE), TIME(Types.TIME), TIMESTAMP(Types.TIMESTAMP), BINARY(Types.BINARY), VARBINARY(Types.VARBINARY),
	LONGVARBINARY(Types.LONGVARBINARY), BLOB(Types.BLOB);

	private final int sqlType;

	DbTypes(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getSqlType() {
		return sqlType;
	}

	public static DbTypes get(int sqlType) {
		for (DbTypes type : values()) {
			if (type.sqlType == sqlType) {
				return type;
			}
		}
		return null;
	}
}
