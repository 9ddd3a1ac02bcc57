// Stand-in for the platform's class com.dornemex.bos.qing.common.lock.QingLockRequireException.
package com.dornemex.bos.qing.common.lock;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

public class QingLockRequireException extends AbstractQingException {
	private static final long serialVersionUID = 1L;
	public static final int ERROR_CODE = 1000103;

	public QingLockRequireException(String message) {
		super(message, ERROR_CODE);
	}
}
