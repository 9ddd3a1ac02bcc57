// Stand-in for the platform's class com.dornemex.bos.extreport.common.model.ResourceLockVO.
package com.dornemex.bos.extreport.common.model;

import java.io.Serializable;

public class ResourceLockVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean successed;
	private String errorMessage;

	public void setSuccessed(boolean successed) {
		this.successed = successed;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
