// Stand-in for the platform's class kd.bos.ksql.DbType.
package kd.bos.ksql;

import java.util.Locale;

public enum DbType {
	UNKNOWN(0), ORACLE(1), SQLSERVER(2), MYSQL(3), DB2(4), DM(5), POSTGRESQL(6), GREENPLUM(7), KINGBASE(8), GAUSSDB(9), H2(10);

	private final int value;

	DbType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	// The code of the database type named (as DBSource.DBType names them); UNKNOWN's code for other names.
	public static int getValue(String name) {
		if (name != null) {
			String n = name.toUpperCase(Locale.ENGLISH);
			for (DbType t : values()) {
				if (t.name().equals(n)) {
					return t.value;
				}
			}
		}
		return UNKNOWN.value;
	}

	public static DbType valueOf(int value) {
		for (DbType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return UNKNOWN;
	}
}
