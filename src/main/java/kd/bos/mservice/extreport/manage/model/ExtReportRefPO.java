/*
 * Describes one reference between two items as plain fields with getters and setters. One side is
 * given by refFromID, refFromUID and refFromType, and the other by refToID, refToFullPath and
 * refToType, together with the record's own id and a user identifier.
 */
package kd.bos.mservice.extreport.manage.model;

public class ExtReportRefPO {
	private String id;
	private String refFromID;
	/**
	 * Stored separately from refFromID, and nothing here ties the two values together.
	 */
	private String refFromUID;
	private String refFromType;
	private String refToID;
	/**
	 * Kept beside refToID, so a caller can read the target's path without looking it up.
	 */
	private String refToFullPath;
	private String refToType;
	private String userID;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRefFromID() {
		return this.refFromID;
	}

	public void setRefFromID(String refFromID) {
		this.refFromID = refFromID;
	}

	public String getRefFromUID() {
		return this.refFromUID;
	}

	public void setRefFromUID(String refFromUID) {
		this.refFromUID = refFromUID;
	}

	public String getRefFromType() {
		return this.refFromType;
	}

	public void setRefFromType(String refFromType) {
		this.refFromType = refFromType;
	}

	public String getRefToID() {
		return this.refToID;
	}

	public void setRefToID(String refToID) {
		this.refToID = refToID;
	}

	public String getRefToFullPath() {
		return this.refToFullPath;
	}

	public void setRefToFullPath(String refToFullPath) {
		this.refToFullPath = refToFullPath;
	}

	public String getRefToType() {
		return this.refToType;
	}

	public void setRefToType(String refToType) {
		this.refToType = refToType;
	}

	public String getUserID() {
		return this.userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
