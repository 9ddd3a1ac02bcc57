// Stand-in for the platform's class com.dornemex.bos.qing.data.exception.ModelParseException.
package com.dornemex.bos.qing.data.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

public class ModelParseException extends AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public ModelParseException(String message, int errorCode) {
		super(message, errorCode);
	}

	public ModelParseException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public ModelParseException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public ModelParseException(String message) {
		super(message, 2312002);
	}

	public ModelParseException(String message, Throwable cause) {
		super(message, cause, 2312002);
	}

	public ModelParseException(Throwable cause) {
		super(cause, 2312002);
	}
}
