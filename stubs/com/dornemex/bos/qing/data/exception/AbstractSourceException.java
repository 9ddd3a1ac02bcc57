// Stand-in for the platform's class com.dornemex.bos.qing.data.exception.AbstractSourceException.
package com.dornemex.bos.qing.data.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

public abstract class AbstractSourceException extends AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public AbstractSourceException(String message, int errorCode) {
		super(message, errorCode);
	}

	public AbstractSourceException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public AbstractSourceException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}
}
