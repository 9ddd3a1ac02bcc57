// Stand-in for the platform's class com.dornemex.bos.qing.datasource.exception.DataSourcePersistenceSizeLimitedException.
package com.dornemex.bos.qing.datasource.exception;

public class DataSourcePersistenceSizeLimitedException extends DataSourcePersistenceException {
	private static final long serialVersionUID = 1L;

	public DataSourcePersistenceSizeLimitedException(String message, int errorCode) {
		super(message, errorCode);
	}

	public DataSourcePersistenceSizeLimitedException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public DataSourcePersistenceSizeLimitedException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public DataSourcePersistenceSizeLimitedException(String message) {
		super(message, 2313003);
	}

	public DataSourcePersistenceSizeLimitedException(String message, Throwable cause) {
		super(message, cause, 2313003);
	}

	public DataSourcePersistenceSizeLimitedException(Throwable cause) {
		super(cause, 2313003);
	}
}
