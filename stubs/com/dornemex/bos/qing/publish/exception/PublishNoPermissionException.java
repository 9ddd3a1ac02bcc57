// Stand-in for the platform's class com.dornemex.bos.qing.publish.exception.PublishNoPermissionException.
package com.dornemex.bos.qing.publish.exception;

public class PublishNoPermissionException extends PublishException {
	private static final long serialVersionUID = 1L;

	public PublishNoPermissionException() {
		super("No permission on this publish.", 2503002);
	}

	public PublishNoPermissionException(String message) {
		super(message, 2503002);
	}

	public PublishNoPermissionException(Throwable cause) {
		super("No permission on this publish.", cause, 2503002);
	}

	public PublishNoPermissionException(String message, Throwable cause) {
		super(message, cause, 2503002);
	}

	public PublishNoPermissionException(String message, int errorCode) {
		super(message, errorCode);
	}

	public PublishNoPermissionException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
