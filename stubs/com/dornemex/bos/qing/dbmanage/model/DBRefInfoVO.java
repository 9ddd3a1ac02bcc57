// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.model.DBRefInfoVO.
package com.dornemex.bos.qing.dbmanage.model;

import java.io.Serializable;

public class DBRefInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String fullPath;
	private String creatorName;
	private long createTime;
	private RefFromType refFromType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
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

	public RefFromType getRefFromType() {
		return refFromType;
	}

	public void setRefFromType(RefFromType refFromType) {
		this.refFromType = refFromType;
	}
}
