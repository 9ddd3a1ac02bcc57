// Stand-in for the platform's class com.dornemex.bos.qing.schedule.model.ScheduleExecuteVO.
package com.dornemex.bos.qing.schedule.model;

import java.io.Serializable;

public class ScheduleExecuteVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String scheduleId;
	private String sourceId;
	private String sourceName;
	private String sourcePath;
	private String sourcePathName;
	private String sourcePathTitle;
	private String methodName;
	private String userId;
	private ExecuteStateEnum executeState;
	private String message;
	private Long startTime;
	private Long endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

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

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getSourcePathName() {
		return sourcePathName;
	}

	public void setSourcePathName(String sourcePathName) {
		this.sourcePathName = sourcePathName;
	}

	public String getSourcePathTitle() {
		return sourcePathTitle;
	}

	public void setSourcePathTitle(String sourcePathTitle) {
		this.sourcePathTitle = sourcePathTitle;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ExecuteStateEnum getExecuteState() {
		return executeState;
	}

	public void setExecuteState(ExecuteStateEnum executeState) {
		this.executeState = executeState;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
}
