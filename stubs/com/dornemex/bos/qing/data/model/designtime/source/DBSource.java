// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.source.DBSource.
package com.dornemex.bos.qing.data.model.designtime.source;

import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.DBConnectionType;

public class DBSource extends AbstractSource {
	private static final long serialVersionUID = 1L;

	public enum DBType {
		MYSQL, DM, TDSQL, TIDB, DB2, SQLSERVER, SYBASE, SYBASEIQ, ORACLE, KINGBASE, YASHANDB, GBASE, GAUSSDB,
		VASTBASE, POSTGRESQL, GREENPLUM, FLYDB, ACCESS, SQLITE, HIVE, ODPS, REDSHIFT, APACHEDRILL, SPARKSQL, IMPALA,
		KYLIN, DORIS, HANA
	}

	private DBType dbType;
	private String url;
	private String dbAddress;
	private String dbPort;
	private String dbName;
	private String userName;
	private String password;
	private String schema;
	private DBConnectionType connectionType = DBConnectionType.Custom;

	public DBType getDbType() {
		return dbType;
	}

	public void setDbType(DBType dbType) {
		this.dbType = dbType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDbAddress() {
		return dbAddress;
	}

	public void setDbAddress(String dbAddress) {
		this.dbAddress = dbAddress;
	}

	public String getDbPort() {
		return dbPort;
	}

	public void setDbPort(String dbPort) {
		this.dbPort = dbPort;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	@Override
	public DBConnectionType getDBConnectionType() {
		return connectionType;
	}

	public void setDBConnectionType(DBConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	// The JDBC URL: the one given, else one built from the type, address, port and database name.
	public String getJdbcUrl() {
		if (url != null && !url.isEmpty()) {
			return url;
		}
		if (dbType == null || dbAddress == null) {
			return null;
		}
		String hostPort = dbAddress + (dbPort == null || dbPort.isEmpty() ? "" : ":" + dbPort);
		String db = dbName == null ? "" : dbName;
		switch (dbType) {
			case MYSQL:
			case TDSQL:
			case TIDB:
			case DORIS:
				return "jdbc:mysql://" + hostPort + "/" + db;
			case ORACLE:
				return "jdbc:oracle:thin:@" + hostPort + "/" + db;
			case SQLSERVER:
				return "jdbc:sqlserver://" + hostPort + ";databaseName=" + db;
			case DB2:
				return "jdbc:db2://" + hostPort + "/" + db;
			case DM:
				return "jdbc:dm://" + hostPort;
			case KINGBASE:
				return "jdbc:kingbase8://" + hostPort + "/" + db;
			case POSTGRESQL:
			case GREENPLUM:
			case GAUSSDB:
			case VASTBASE:
			case REDSHIFT:
				return "jdbc:postgresql://" + hostPort + "/" + db;
			default:
				return null;
		}
	}
}
