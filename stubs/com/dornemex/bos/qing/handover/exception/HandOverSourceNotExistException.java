// Stand-in for the platform's class com.dornemex.bos.qing.handover.exception.HandOverSourceNotExistException.
package com.dornemex.bos.qing.handover.exception;

public class HandOverSourceNotExistException extends HandOverException {
	private static final long serialVersionUID = 1L;

	public HandOverSourceNotExistException() {
		super("The source to hand over does not exist.", 2501002);
	}

	public HandOverSourceNotExistException(String message) {
		super(message, 2501002);
	}

	public HandOverSourceNotExistException(Throwable cause) {
		super("The source to hand over does not exist.", cause, 2501002);
	}

	public HandOverSourceNotExistException(String message, Throwable cause) {
		super(message, cause, 2501002);
	}

	public HandOverSourceNotExistException(String message, int errorCode) {
		super(message, errorCode);
	}

	public HandOverSourceNotExistException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
