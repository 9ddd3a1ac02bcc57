// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.datacenter.DataCenterInfo.
package com.dornemex.cosmic.ctrl.common.datacenter;

import java.io.Serializable;

public class DataCenterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dbCenterName;
	private String ownerId;

	public DataCenterInfo() {
	}

	public DataCenterInfo(String dbCenterName, String ownerId) {
		this.dbCenterName = dbCenterName;
		this.ownerId = ownerId;
	}

	public String getDbCenterName() {
		return dbCenterName;
	}

	public void setDbCenterName(String dbCenterName) {
		this.dbCenterName = dbCenterName;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
}
