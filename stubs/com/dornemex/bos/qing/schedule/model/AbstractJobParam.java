// Stand-in for the platform's class com.dornemex.bos.qing.schedule.model.AbstractJobParam.
package com.dornemex.bos.qing.schedule.model;

import java.io.Serializable;

public abstract class AbstractJobParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sourceId;
	private String sourceName;
	private String methodName;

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

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
