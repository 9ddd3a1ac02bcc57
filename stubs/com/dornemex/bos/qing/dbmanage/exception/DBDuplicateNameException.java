// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.exception.DBDuplicateNameException.
package com.dornemex.bos.qing.dbmanage.exception;

public class DBDuplicateNameException extends DBManageException {
	private static final long serialVersionUID = 1L;

	public DBDuplicateNameException(String message, int errorCode) {
		super(message, errorCode);
	}

	public DBDuplicateNameException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public DBDuplicateNameException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public DBDuplicateNameException(String message) {
		super(message, 8099003);
	}

	public DBDuplicateNameException(String message, Throwable cause) {
		super(message, cause, 8099003);
	}

	public DBDuplicateNameException(Throwable cause) {
		super(cause, 8099003);
	}
}
