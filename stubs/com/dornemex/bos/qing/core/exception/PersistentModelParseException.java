// Stand-in for the platform's class com.dornemex.bos.qing.core.exception.PersistentModelParseException.
package com.dornemex.bos.qing.core.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class PersistentModelParseException extends AbstractQingSystemException {
	private static final long serialVersionUID = 1L;
	public static final int ERROR_CODE = 1000102;

	public PersistentModelParseException(String message) {
		super(message, ERROR_CODE);
	}

	public PersistentModelParseException(Throwable cause) {
		super(cause, ERROR_CODE);
	}

	public PersistentModelParseException(String message, Throwable cause) {
		super(message, cause, ERROR_CODE);
	}
}
