// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.PublishPO.
package com.dornemex.bos.qing.publish.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class PublishPO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String tagId;
	private String path;
	private String creatorId;
	private Date createTime;
	private Date updateTime;
	private String schemaId;
	private int publishTargetType;
	private PublishSourceEnum publishSourceType = PublishSourceEnum.extreport;
	private boolean canAnalysis;
	private boolean carryData;
	private boolean overwrite;
	private boolean preset;
	private boolean isImport;
	private boolean timingPush;
	private boolean addOldPermission;
	private String failedUserIds;
	private String parentPublishIdFullPath;
	private String lastBiztag;
	private Map<String, Integer> noOperValueMap;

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

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
	}

	public int getPublishTargetType() {
		return publishTargetType;
	}

	public void setPublishTargetType(int publishTargetType) {
		this.publishTargetType = publishTargetType;
	}

	public PublishSourceEnum getPublishSourceType() {
		return publishSourceType;
	}

	public void setPublishSourceType(PublishSourceEnum publishSourceType) {
		this.publishSourceType = publishSourceType;
	}

	public boolean isCanAnalysis() {
		return canAnalysis;
	}

	public void setCanAnalysis(boolean canAnalysis) {
		this.canAnalysis = canAnalysis;
	}

	public boolean isCarryData() {
		return carryData;
	}

	public void setCarryData(boolean carryData) {
		this.carryData = carryData;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isPreset() {
		return preset;
	}

	public void setPreset(boolean preset) {
		this.preset = preset;
	}

	public boolean isImport() {
		return isImport;
	}

	public void setImport(boolean isImport) {
		this.isImport = isImport;
	}

	public boolean isTimingPush() {
		return timingPush;
	}

	public void setTimingPush(boolean timingPush) {
		this.timingPush = timingPush;
	}

	public boolean isAddOldPermission() {
		return addOldPermission;
	}

	public void setAddOldPermission(boolean addOldPermission) {
		this.addOldPermission = addOldPermission;
	}

	public String getFailedUserIds() {
		return failedUserIds;
	}

	public void setFailedUserIds(String failedUserIds) {
		this.failedUserIds = failedUserIds;
	}

	public String getParentPublishIdFullPath() {
		return parentPublishIdFullPath;
	}

	public void setParentPublishIdFullPath(String parentPublishIdFullPath) {
		this.parentPublishIdFullPath = parentPublishIdFullPath;
	}

	public String getLastBiztag() {
		return lastBiztag;
	}

	public void setLastBiztag(String lastBiztag) {
		this.lastBiztag = lastBiztag;
	}

	public Map<String, Integer> getNoOperValueMap() {
		return noOperValueMap;
	}

	public void setNoOperValueMap(Map<String, Integer> noOperValueMap) {
		this.noOperValueMap = noOperValueMap;
	}
}
