// Stand-in for the platform's class com.dornemex.bos.qing.message.exception.MessageParamErrorException.
package com.dornemex.bos.qing.message.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

public class MessageParamErrorException extends AbstractQingException {
	private static final long serialVersionUID = 1L;

	public MessageParamErrorException() {
		super("Invalid message parameters.", 2502000);
	}

	public MessageParamErrorException(String message) {
		super(message, 2502000);
	}

	public MessageParamErrorException(Throwable cause) {
		super("Invalid message parameters.", cause, 2502000);
	}

	public MessageParamErrorException(String message, Throwable cause) {
		super(message, cause, 2502000);
	}

	public MessageParamErrorException(String message, int errorCode) {
		super(message, errorCode);
	}

	public MessageParamErrorException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
