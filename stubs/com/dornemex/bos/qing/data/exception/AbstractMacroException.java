// Stand-in for the platform's class com.dornemex.bos.qing.data.exception.AbstractMacroException.
package com.dornemex.bos.qing.data.exception;

public abstract class AbstractMacroException extends AbstractSourceException {
	private static final long serialVersionUID = 1L;

	public AbstractMacroException(String message, int errorCode) {
		super(message, errorCode);
	}

	public AbstractMacroException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public AbstractMacroException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}
}
