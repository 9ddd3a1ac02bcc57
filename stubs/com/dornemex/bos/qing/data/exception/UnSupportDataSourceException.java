// Stand-in for the platform's class com.dornemex.bos.qing.data.exception.UnSupportDataSourceException.
package com.dornemex.bos.qing.data.exception;

public class UnSupportDataSourceException extends AbstractSourceException {
	private static final long serialVersionUID = 1L;

	public UnSupportDataSourceException(String message, int errorCode) {
		super(message, errorCode);
	}

	public UnSupportDataSourceException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public UnSupportDataSourceException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public UnSupportDataSourceException(String message) {
		super(message, 2312001);
	}

	public UnSupportDataSourceException(String message, Throwable cause) {
		super(message, cause, 2312001);
	}

	public UnSupportDataSourceException(Throwable cause) {
		super(cause, 2312001);
	}
}
