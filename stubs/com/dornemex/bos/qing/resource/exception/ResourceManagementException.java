// Stand-in for the platform's class com.dornemex.bos.qing.resource.exception.ResourceManagementException.
package com.dornemex.bos.qing.resource.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class ResourceManagementException extends AbstractQingSystemException {
	private static final long serialVersionUID = 1L;

	// the error code of resource management failures
	public static final int ERROR_CODE = -1;

	public ResourceManagementException(String message) {
		super(message, ERROR_CODE);
	}

	public ResourceManagementException(String message, Throwable cause) {
		super(message, cause, ERROR_CODE);
	}
}
