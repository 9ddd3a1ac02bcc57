// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.model.DBConnectionPO.
package com.dornemex.bos.qing.dbmanage.model;

import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;
import com.dornemex.bos.qing.data.model.designtime.source.SuperQuerySource;

import java.io.Serializable;
import java.util.Date;

import kd.bos.mservice.qing.data.model.ERPCloudDBCenterSource;

import org.apache.commons.codec.digest.DigestUtils;

// A row of T_QING_DBCONNECTION. Source type 1: a database (FDBTYPE = a DBSource.DBType name, or "DBCENTER" for a
// data center named by FCENTERNAME/FAPPNUMBER); 2: a super query scheme (FSCHEMA).
public class DBConnectionPO implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int SOURCE_TYPE_DB = 1;
	public static final int SOURCE_TYPE_SUPER_QUERY = 2;
	public static final String DB_CENTER = "DBCENTER";

	private String id;
	private String name;
	private String hashCode;
	private int dbSourceType = SOURCE_TYPE_DB;
	private String dbType;
	private String url;
	private String address;
	private String port;
	private String dbName;
	private String userName;
	private String password;
	private String schema;
	private String centerName;
	private String appNumber;
	private String creatorId;
	private Date createTime;
	private boolean isPublic;

	public static DBConnectionPO fromDBConnection(DBConnection connection) {
		DBConnectionPO po = new DBConnectionPO();
		po.id = connection.getId();
		po.name = connection.getName();
		po.creatorId = connection.getCreatorId();
		po.createTime = connection.getCreateTime();
		po.isPublic = connection.isPublic();
		AbstractSource source = connection.getDbSource();
		if (source instanceof SuperQuerySource) {
			po.dbSourceType = SOURCE_TYPE_SUPER_QUERY;
			po.schema = ((SuperQuerySource) source).getSchema();
			po.hashCode = DigestUtils.md5Hex("superQuery:" + po.schema);
		} else if (source instanceof ERPCloudDBCenterSource) {
			ERPCloudDBCenterSource centerSource = (ERPCloudDBCenterSource) source;
			po.dbType = DB_CENTER;
			po.centerName = centerSource.getDbCenterName();
			po.appNumber = centerSource.getAppNumber();
			po.hashCode = centerSource.getSourceHashCode();
		} else if (source instanceof DBSource) {
			DBSource dbSource = (DBSource) source;
			po.dbType = dbSource.getDbType() == null ? null : dbSource.getDbType().name();
			po.url = dbSource.getUrl();
			po.address = dbSource.getDbAddress();
			po.port = dbSource.getDbPort();
			po.dbName = dbSource.getDbName();
			po.userName = dbSource.getUserName();
			po.password = dbSource.getPassword();
			po.schema = dbSource.getSchema();
			po.hashCode = DigestUtils.md5Hex(dbSource.getJdbcUrl() + "|" + po.userName + "|" + po.schema);
		}
		return po;
	}

	public DBConnection toDBConnection() throws ModelParseException {
		DBConnection connection = new DBConnection();
		connection.setId(id);
		connection.setName(name);
		connection.setCreatorId(creatorId);
		connection.setCreateTime(createTime);
		connection.setPublic(isPublic);
		AbstractSource source;
		if (dbSourceType == SOURCE_TYPE_SUPER_QUERY) {
			SuperQuerySource superQuerySource = new SuperQuerySource();
			superQuerySource.setSchema(schema);
			superQuerySource.setOwnerId(creatorId);
			source = superQuerySource;
		} else if (DB_CENTER.equalsIgnoreCase(dbType)) {
			source = new ERPCloudDBCenterSource(centerName, appNumber);
		} else {
			DBSource dbSource = new DBSource();
			if (dbType != null && !dbType.isEmpty()) {
				try {
					dbSource.setDbType(DBSource.DBType.valueOf(dbType.toUpperCase()));
				} catch (IllegalArgumentException e) {
					throw new ModelParseException("unknown database type " + dbType + " of the data connection " + name, e);
				}
			}
			dbSource.setUrl(url);
			dbSource.setDbAddress(address);
			dbSource.setDbPort(port);
			dbSource.setDbName(dbName);
			dbSource.setUserName(userName);
			dbSource.setPassword(password);
			dbSource.setSchema(schema);
			source = dbSource;
		}
		source.setName(name);
		connection.setDbSource(source);
		return connection;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHashCode() {
		return hashCode;
	}

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	public int getDbSourceType() {
		return dbSourceType;
	}

	public void setDbSourceType(int dbSourceType) {
		this.dbSourceType = dbSourceType;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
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

	public String getCenterName() {
		return centerName;
	}

	public void setCenterName(String centerName) {
		this.centerName = centerName;
	}

	public String getAppNumber() {
		return appNumber;
	}

	public void setAppNumber(String appNumber) {
		this.appNumber = appNumber;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
}
