// Stand-in for the platform's class com.dornemex.bos.qing.handover.model.HandOverVO.
package com.dornemex.bos.qing.handover.model;

import java.io.Serializable;

public class HandOverVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sourceId;
	private String sourceName;
	private String sourceType;
	private String sourcePathId;
	private String sourcePathName;
	private String sourceCreatorId;
	private String sourceCreatorName;
	private String pubId;
	private String pubName;
	private String pubPath;
	private String pubPathName;
	private String pubSourceType;
	private String pubType;
	private String publishToType;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourcePathId() {
		return sourcePathId;
	}

	public void setSourcePathId(String sourcePathId) {
		this.sourcePathId = sourcePathId;
	}

	public String getSourcePathName() {
		return sourcePathName;
	}

	public void setSourcePathName(String sourcePathName) {
		this.sourcePathName = sourcePathName;
	}

	public String getSourceCreatorId() {
		return sourceCreatorId;
	}

	public void setSourceCreatorId(String sourceCreatorId) {
		this.sourceCreatorId = sourceCreatorId;
	}

	public String getSourceCreatorName() {
		return sourceCreatorName;
	}

	public void setSourceCreatorName(String sourceCreatorName) {
		this.sourceCreatorName = sourceCreatorName;
	}

	public String getPubId() {
		return pubId;
	}

	public void setPubId(String pubId) {
		this.pubId = pubId;
	}

	public String getPubName() {
		return pubName;
	}

	public void setPubName(String pubName) {
		this.pubName = pubName;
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

	public String getPubSourceType() {
		return pubSourceType;
	}

	public void setPubSourceType(String pubSourceType) {
		this.pubSourceType = pubSourceType;
	}

	public String getPubType() {
		return pubType;
	}

	public void setPubType(String pubType) {
		this.pubType = pubType;
	}

	public String getPublishToType() {
		return publishToType;
	}

	public void setPublishToType(String publishToType) {
		this.publishToType = publishToType;
	}
}
