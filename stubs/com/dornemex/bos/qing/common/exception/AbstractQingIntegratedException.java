// Stand-in for the platform's class com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException.
package com.dornemex.bos.qing.common.exception;

public abstract class AbstractQingIntegratedException extends AbstractQingException {
	private static final long serialVersionUID = 1L;

	protected AbstractQingIntegratedException(int errorCode) {
		super(errorCode);
	}

	protected AbstractQingIntegratedException(String message, int errorCode) {
		super(message, errorCode);
	}

	protected AbstractQingIntegratedException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	protected AbstractQingIntegratedException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}
}
