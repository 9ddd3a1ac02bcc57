// Stand-in for the platform's class com.dornemex.bos.qing.datasource.exception.DataSourcePersistenceNoSpaceException.
package com.dornemex.bos.qing.datasource.exception;

public class DataSourcePersistenceNoSpaceException extends DataSourcePersistenceException {
	private static final long serialVersionUID = 1L;

	public DataSourcePersistenceNoSpaceException(String message, int errorCode) {
		super(message, errorCode);
	}

	public DataSourcePersistenceNoSpaceException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public DataSourcePersistenceNoSpaceException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public DataSourcePersistenceNoSpaceException(String message) {
		super(message, 2313002);
	}

	public DataSourcePersistenceNoSpaceException(String message, Throwable cause) {
		super(message, cause, 2313002);
	}

	public DataSourcePersistenceNoSpaceException(Throwable cause) {
		super(cause, 2313002);
	}
}
