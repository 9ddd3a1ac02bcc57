// Stand-in for the platform's class com.dornemex.bos.qing.extreport.dao.ExtRptRefPO.
package com.dornemex.bos.qing.extreport.dao;

import java.io.Serializable;

public class ExtRptRefPO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String refFromID;
	private String refFromType;
	private String refFromUid;
	private String refToFullPath;
	private String refToID;
	private String refToType;
	private String userID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRefFromID() {
		return refFromID;
	}

	public void setRefFromID(String refFromID) {
		this.refFromID = refFromID;
	}

	public String getRefFromType() {
		return refFromType;
	}

	public void setRefFromType(String refFromType) {
		this.refFromType = refFromType;
	}

	public String getRefFromUid() {
		return refFromUid;
	}

	public void setRefFromUid(String refFromUid) {
		this.refFromUid = refFromUid;
	}

	public String getRefToFullPath() {
		return refToFullPath;
	}

	public void setRefToFullPath(String refToFullPath) {
		this.refToFullPath = refToFullPath;
	}

	public String getRefToID() {
		return refToID;
	}

	public void setRefToID(String refToID) {
		this.refToID = refToID;
	}

	public String getRefToType() {
		return refToType;
	}

	public void setRefToType(String refToType) {
		this.refToType = refToType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
