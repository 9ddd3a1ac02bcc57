// Stand-in for the platform's class com.dornemex.bos.qing.handover.model.HandOverPublish.
package com.dornemex.bos.qing.handover.model;

import java.io.Serializable;

public class HandOverPublish implements Serializable {
	private static final long serialVersionUID = 1L;

	private String hoSourceId;
	private String pubId;
	private String pubNewName;
	private String pubOldName;
	private String pubPath;
	private String pubPathName;
	private String pubType;
	private int publishToType;

	public String getHoSourceId() {
		return hoSourceId;
	}

	public void setHoSourceId(String hoSourceId) {
		this.hoSourceId = hoSourceId;
	}

	public String getPubId() {
		return pubId;
	}

	public void setPubId(String pubId) {
		this.pubId = pubId;
	}

	public String getPubNewName() {
		return pubNewName;
	}

	public void setPubNewName(String pubNewName) {
		this.pubNewName = pubNewName;
	}

	public String getPubOldName() {
		return pubOldName;
	}

	public void setPubOldName(String pubOldName) {
		this.pubOldName = pubOldName;
	}

	public String getPubPath() {
		return pubPath;
	}

	public void setPubPath(String pubPath) {
		this.pubPath = pubPath;
	}

	public String getPubPathName() {
		return pubPathName;
	}

	public void setPubPathName(String pubPathName) {
		this.pubPathName = pubPathName;
	}

	public String getPubType() {
		return pubType;
	}

	public void setPubType(String pubType) {
		this.pubType = pubType;
	}

	public int getPublishToType() {
		return publishToType;
	}

	public void setPublishToType(int publishToType) {
		this.publishToType = publishToType;
	}
}
