// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class DataCenterNoPermissionException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public DataCenterNoPermissionException() {
		super("No permission on the data center.", QingRptErrorCode.ETX_NO_DATA_CENTER_PERM);
	}

	public DataCenterNoPermissionException(String message) {
		super(message, QingRptErrorCode.ETX_NO_DATA_CENTER_PERM);
	}

	public DataCenterNoPermissionException(Throwable cause) {
		super(cause == null ? "No permission on the data center." : cause.getMessage(), cause, QingRptErrorCode.ETX_NO_DATA_CENTER_PERM);
	}

	public DataCenterNoPermissionException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.ETX_NO_DATA_CENTER_PERM);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
