// Stand-in for the platform's class com.dornemex.bos.qing.handover.exception.HandOverNoPermissionException.
package com.dornemex.bos.qing.handover.exception;

public class HandOverNoPermissionException extends HandOverException {
	private static final long serialVersionUID = 1L;

	public HandOverNoPermissionException() {
		super("No permission to hand over.", 2501001);
	}

	public HandOverNoPermissionException(String message) {
		super(message, 2501001);
	}

	public HandOverNoPermissionException(Throwable cause) {
		super("No permission to hand over.", cause, 2501001);
	}

	public HandOverNoPermissionException(String message, Throwable cause) {
		super(message, cause, 2501001);
	}

	public HandOverNoPermissionException(String message, int errorCode) {
		super(message, errorCode);
	}

	public HandOverNoPermissionException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
