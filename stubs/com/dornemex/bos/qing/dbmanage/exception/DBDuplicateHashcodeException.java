// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.exception.DBDuplicateHashcodeException.
package com.dornemex.bos.qing.dbmanage.exception;

public class DBDuplicateHashcodeException extends DBManageException {
	private static final long serialVersionUID = 1L;

	public DBDuplicateHashcodeException(String message, int errorCode) {
		super(message, errorCode);
	}

	public DBDuplicateHashcodeException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public DBDuplicateHashcodeException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public DBDuplicateHashcodeException(String message) {
		super(message, 8099004);
	}

	public DBDuplicateHashcodeException(String message, Throwable cause) {
		super(message, cause, 8099004);
	}

	public DBDuplicateHashcodeException(Throwable cause) {
		super(cause, 8099004);
	}
}
