// Stand-in for the platform's class com.dornemex.bos.qing.handover.exception.HandOverException.
package com.dornemex.bos.qing.handover.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

public class HandOverException extends AbstractQingException {
	private static final long serialVersionUID = 1L;

	public HandOverException() {
		super("Hand-over failed.", 2501000);
	}

	public HandOverException(String message) {
		super(message, 2501000);
	}

	public HandOverException(Throwable cause) {
		super("Hand-over failed.", cause, 2501000);
	}

	public HandOverException(String message, Throwable cause) {
		super(message, cause, 2501000);
	}

	public HandOverException(String message, int errorCode) {
		super(message, errorCode);
	}

	public HandOverException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
