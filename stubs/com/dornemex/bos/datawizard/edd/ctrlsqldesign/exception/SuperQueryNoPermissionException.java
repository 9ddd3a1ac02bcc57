// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class SuperQueryNoPermissionException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public SuperQueryNoPermissionException() {
		super("No permission on the super query.", QingRptErrorCode.ETX_SUPER_QUERY_NO_PERMISSION);
	}

	public SuperQueryNoPermissionException(String message) {
		super(message, QingRptErrorCode.ETX_SUPER_QUERY_NO_PERMISSION);
	}

	public SuperQueryNoPermissionException(Throwable cause) {
		super(cause == null ? "No permission on the super query." : cause.getMessage(), cause, QingRptErrorCode.ETX_SUPER_QUERY_NO_PERMISSION);
	}

	public SuperQueryNoPermissionException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.ETX_SUPER_QUERY_NO_PERMISSION);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
