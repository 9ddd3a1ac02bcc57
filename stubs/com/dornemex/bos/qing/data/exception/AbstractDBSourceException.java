// Stand-in for the platform's class com.dornemex.bos.qing.data.exception.AbstractDBSourceException.
package com.dornemex.bos.qing.data.exception;

public abstract class AbstractDBSourceException extends AbstractSourceException {
	private static final long serialVersionUID = 1L;

	public AbstractDBSourceException(String message, int errorCode) {
		super(message, errorCode);
	}

	public AbstractDBSourceException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public AbstractDBSourceException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}
}
