// Stand-in for the platform's class com.dornemex.bos.qing.publish.exception.PublishSameSourceNameDuplicateException.
package com.dornemex.bos.qing.publish.exception;

public class PublishSameSourceNameDuplicateException extends PublishException {
	private static final long serialVersionUID = 1L;

	public PublishSameSourceNameDuplicateException() {
		super("This source is already published under this name.", 2503004);
	}

	public PublishSameSourceNameDuplicateException(String message) {
		super(message, 2503004);
	}

	public PublishSameSourceNameDuplicateException(Throwable cause) {
		super("This source is already published under this name.", cause, 2503004);
	}

	public PublishSameSourceNameDuplicateException(String message, Throwable cause) {
		super(message, cause, 2503004);
	}

	public PublishSameSourceNameDuplicateException(String message, int errorCode) {
		super(message, errorCode);
	}

	public PublishSameSourceNameDuplicateException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
