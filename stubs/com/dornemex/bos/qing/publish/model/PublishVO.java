// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.PublishVO.
package com.dornemex.bos.qing.publish.model;

import java.io.Serializable;
import java.util.List;

public class PublishVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String path;
	private String creatorId;
	private String creatorName;
	private long createTime;
	private String createFormatTime;
	private List<PermissionInfo> permissionInfos;
	private boolean anonymous;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCreateFormatTime() {
		return createFormatTime;
	}

	public void setCreateFormatTime(String createFormatTime) {
		this.createFormatTime = createFormatTime;
	}

	public List<PermissionInfo> getPermissionInfos() {
		return permissionInfos;
	}

	public void setPermissionInfos(List<PermissionInfo> permissionInfos) {
		this.permissionInfos = permissionInfos;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}
}
