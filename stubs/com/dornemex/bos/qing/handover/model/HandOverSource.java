// Stand-in for the platform's class com.dornemex.bos.qing.handover.model.HandOverSource.
package com.dornemex.bos.qing.handover.model;

import java.io.Serializable;

public class HandOverSource implements Serializable {
	private static final long serialVersionUID = 1L;

	private String operationId;
	private String sourceId;
	private String sourceNewName;
	private String sourceOldName;
	private String sourcePathId;
	private String sourcePathName;
	private String sourceType;

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceNewName() {
		return sourceNewName;
	}

	public void setSourceNewName(String sourceNewName) {
		this.sourceNewName = sourceNewName;
	}

	public String getSourceOldName() {
		return sourceOldName;
	}

	public void setSourceOldName(String sourceOldName) {
		this.sourceOldName = sourceOldName;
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

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
}
