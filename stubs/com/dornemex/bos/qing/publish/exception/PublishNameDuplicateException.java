// Stand-in for the platform's class com.dornemex.bos.qing.publish.exception.PublishNameDuplicateException.
package com.dornemex.bos.qing.publish.exception;

public class PublishNameDuplicateException extends PublishException {
	private static final long serialVersionUID = 1L;

	public PublishNameDuplicateException() {
		super("A publish with this name already exists.", 2503001);
	}

	public PublishNameDuplicateException(String message) {
		super(message, 2503001);
	}

	public PublishNameDuplicateException(Throwable cause) {
		super("A publish with this name already exists.", cause, 2503001);
	}

	public PublishNameDuplicateException(String message, Throwable cause) {
		super(message, cause, 2503001);
	}

	public PublishNameDuplicateException(String message, int errorCode) {
		super(message, errorCode);
	}

	public PublishNameDuplicateException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
