// Stand-in for the platform's class com.dornemex.bos.qing.macro.exception.QingMacroException.
package com.dornemex.bos.qing.macro.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

public class QingMacroException extends AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public QingMacroException(String message, int errorCode) {
		super(message, errorCode);
	}

	public QingMacroException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public QingMacroException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public QingMacroException(String message) {
		super(message, 2316000);
	}

	public QingMacroException(String message, Throwable cause) {
		super(message, cause, 2316000);
	}

	public QingMacroException(Throwable cause) {
		super(cause, 2316000);
	}
}
