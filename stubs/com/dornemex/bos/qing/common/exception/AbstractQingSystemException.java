// Stand-in for the platform's class com.dornemex.bos.qing.common.exception.AbstractQingSystemException.
package com.dornemex.bos.qing.common.exception;

public abstract class AbstractQingSystemException extends AbstractQingException {
	private static final long serialVersionUID = 1L;

	protected AbstractQingSystemException(int errorCode) {
		super(errorCode);
	}

	protected AbstractQingSystemException(String message, int errorCode) {
		super(message, errorCode);
	}

	protected AbstractQingSystemException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	protected AbstractQingSystemException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}
}
