// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.datacenter.DataCenterDBType.
package com.dornemex.cosmic.ctrl.common.datacenter;

public enum DataCenterDBType {
	ORACLE, SQLSERVER, DB2, MYSQL, POSTGRESQL, DM, KINGBASE, GAUSSDB, H2;

	public static DataCenterDBType getDBType(String dbType) {
		if (dbType == null) {
			return null;
		}
		String name = dbType.trim().toUpperCase();
		for (DataCenterDBType t : values()) {
			if (t.name().equals(name)) {
				return t;
			}
		}
		return null;
	}
}
