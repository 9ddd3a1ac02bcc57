// Stand-in for the platform's class com.dornemex.bos.qing.data.exception.superquery.SuperQueryNoDbPermException.
package com.dornemex.bos.qing.data.exception.superquery;

import com.dornemex.bos.qing.data.exception.AbstractDBSourceException;

public class SuperQueryNoDbPermException extends AbstractDBSourceException {
	private static final long serialVersionUID = 1L;

	public SuperQueryNoDbPermException(String message, int errorCode) {
		super(message, errorCode);
	}

	public SuperQueryNoDbPermException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public SuperQueryNoDbPermException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public SuperQueryNoDbPermException(String message) {
		super(message, 2312003);
	}

	public SuperQueryNoDbPermException(String message, Throwable cause) {
		super(message, cause, 2312003);
	}

	public SuperQueryNoDbPermException(Throwable cause) {
		super(cause, 2312003);
	}
}
