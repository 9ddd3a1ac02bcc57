// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.exception.QingFileStorageLimitException.
package com.dornemex.bos.qing.filesystem.exception;

import java.io.IOException;

public class QingFileStorageLimitException extends IOException {
	private static final long serialVersionUID = 1L;

	public QingFileStorageLimitException(String message) {
		super(message);
	}
}
