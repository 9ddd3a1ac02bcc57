// Stand-in for the platform's class com.dornemex.bos.qing.publish.exception.PublishException.
package com.dornemex.bos.qing.publish.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

public class PublishException extends AbstractQingException {
	private static final long serialVersionUID = 1L;

	public PublishException() {
		super("Publish failed.", 2503000);
	}

	public PublishException(String message) {
		super(message, 2503000);
	}

	public PublishException(Throwable cause) {
		super("Publish failed.", cause, 2503000);
	}

	public PublishException(String message, Throwable cause) {
		super(message, cause, 2503000);
	}

	public PublishException(String message, int errorCode) {
		super(message, errorCode);
	}

	public PublishException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
