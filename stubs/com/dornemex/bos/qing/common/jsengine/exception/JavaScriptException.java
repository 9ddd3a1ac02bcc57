// Stand-in for the platform's class com.dornemex.bos.qing.common.jsengine.exception.JavaScriptException.
package com.dornemex.bos.qing.common.jsengine.exception;

public class JavaScriptException extends Exception {
	private static final long serialVersionUID = 1L;

	public JavaScriptException(String message) {
		super(message);
	}

	public JavaScriptException(String message, Throwable cause) {
		super(message, cause);
	}
}
