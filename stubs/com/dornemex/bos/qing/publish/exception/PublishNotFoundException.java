// Stand-in for the platform's class com.dornemex.bos.qing.publish.exception.PublishNotFoundException.
package com.dornemex.bos.qing.publish.exception;

public class PublishNotFoundException extends PublishException {
	private static final long serialVersionUID = 1L;

	public PublishNotFoundException() {
		super("The publish does not exist.", 2503003);
	}

	public PublishNotFoundException(String message) {
		super(message, 2503003);
	}

	public PublishNotFoundException(Throwable cause) {
		super("The publish does not exist.", cause, 2503003);
	}

	public PublishNotFoundException(String message, Throwable cause) {
		super(message, cause, 2503003);
	}

	public PublishNotFoundException(String message, int errorCode) {
		super(message, errorCode);
	}

	public PublishNotFoundException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
