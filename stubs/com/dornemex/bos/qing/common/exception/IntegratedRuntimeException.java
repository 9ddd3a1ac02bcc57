// Stand-in for the platform's class com.dornemex.bos.qing.common.exception.IntegratedRuntimeException.
package com.dornemex.bos.qing.common.exception;

public class IntegratedRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IntegratedRuntimeException(String message) {
		super(message);
	}

	public IntegratedRuntimeException(Throwable cause) {
		super(cause);
	}

	public IntegratedRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
