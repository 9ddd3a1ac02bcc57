// Stand-in for the platform's class com.dornemex.bos.qing.handover.exception.NothingToHandOverException.
package com.dornemex.bos.qing.handover.exception;

public class NothingToHandOverException extends HandOverException {
	private static final long serialVersionUID = 1L;

	public NothingToHandOverException() {
		super("Nothing to hand over.", 2501003);
	}

	public NothingToHandOverException(String message) {
		super(message, 2501003);
	}

	public NothingToHandOverException(Throwable cause) {
		super("Nothing to hand over.", cause, 2501003);
	}

	public NothingToHandOverException(String message, Throwable cause) {
		super(message, cause, 2501003);
	}

	public NothingToHandOverException(String message, int errorCode) {
		super(message, errorCode);
	}

	public NothingToHandOverException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
