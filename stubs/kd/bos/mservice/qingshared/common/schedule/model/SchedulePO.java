// Stand-in for the platform's class kd.bos.mservice.qingshared.common.schedule.model.SchedulePO.
package kd.bos.mservice.qingshared.common.schedule.model;

import java.io.Serializable;

public class SchedulePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String sourceID;
	private String sourceName;
	private String userID;
	private String methodName;
	private String taskClassName;
	private String cronExpression;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSourceID() {
		return sourceID;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getTaskClassName() {
		return taskClassName;
	}

	public void setTaskClassName(String taskClassName) {
		this.taskClassName = taskClassName;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}
}
