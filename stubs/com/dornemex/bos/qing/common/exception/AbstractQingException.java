// Stand-in for the platform's class com.dornemex.bos.qing.common.exception.AbstractQingException.
package com.dornemex.bos.qing.common.exception;

public abstract class AbstractQingException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	protected AbstractQingException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	protected AbstractQingException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	protected AbstractQingException(String message, Throwable cause, int errorCode) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	protected AbstractQingException(Throwable cause, int errorCode) {
		super(cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
