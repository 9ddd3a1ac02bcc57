// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.PermissionInfo.
package com.dornemex.bos.qing.publish.model;

import java.io.Serializable;
import java.util.Date;

public class PermissionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String publishId;
	private String viewerId;
	private int type;
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getViewerId() {
		return viewerId;
	}

	public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
