// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.exception.DBManageException.
package com.dornemex.bos.qing.dbmanage.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

public class DBManageException extends AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public DBManageException(String message, int errorCode) {
		super(message, errorCode);
	}

	public DBManageException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public DBManageException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public DBManageException(String message) {
		super(message, 8099000);
	}

	public DBManageException(String message, Throwable cause) {
		super(message, cause, 8099000);
	}

	public DBManageException(Throwable cause) {
		super(cause, 8099000);
	}
}
