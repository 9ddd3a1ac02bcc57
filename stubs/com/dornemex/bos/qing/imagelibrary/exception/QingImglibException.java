// Stand-in for the platform's class com.dornemex.bos.qing.imagelibrary.exception.QingImglibException.
package com.dornemex.bos.qing.imagelibrary.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

public class QingImglibException extends AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public QingImglibException(String message, int errorCode) {
		super(message, errorCode);
	}

	public QingImglibException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public QingImglibException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public QingImglibException(String message) {
		super(message, 2314000);
	}

	public QingImglibException(String message, Throwable cause) {
		super(message, cause, 2314000);
	}

	public QingImglibException(Throwable cause) {
		super(cause, 2314000);
	}
}
