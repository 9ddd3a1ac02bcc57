// Stand-in for the platform's class com.dornemex.bos.qing.datasource.exception.DataSourcePersistenceException.
package com.dornemex.bos.qing.datasource.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

public class DataSourcePersistenceException extends AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public DataSourcePersistenceException(String message, int errorCode) {
		super(message, errorCode);
	}

	public DataSourcePersistenceException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public DataSourcePersistenceException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public DataSourcePersistenceException(String message) {
		super(message, 2313001);
	}

	public DataSourcePersistenceException(String message, Throwable cause) {
		super(message, cause, 2313001);
	}

	public DataSourcePersistenceException(Throwable cause) {
		super(cause, 2313001);
	}
}
