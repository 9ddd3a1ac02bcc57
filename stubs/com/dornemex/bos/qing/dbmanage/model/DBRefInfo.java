// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.model.DBRefInfo.
package com.dornemex.bos.qing.dbmanage.model;

import java.io.Serializable;
import java.util.Date;

public class DBRefInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String connId;
	private String fromId;
	private RefFromType fromType;
	private String creatorId;
	private Date createTime;

	public DBRefInfo(String connId, String fromId, RefFromType fromType, String creatorId, Date createTime) {
		this.connId = connId;
		this.fromId = fromId;
		this.fromType = fromType;
		this.creatorId = creatorId;
		this.createTime = createTime;
	}

	public String getConnId() {
		return connId;
	}

	public String getFromId() {
		return fromId;
	}

	public RefFromType getFromType() {
		return fromType;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public Date getCreateTime() {
		return createTime;
	}
}
