// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoPermissionException.
package com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class ExtDataSetNoPermissionException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public ExtDataSetNoPermissionException() {
		super("No permission on the dataset.", QingRptErrorCode.ETX_DATASET_NO_PERMISSION);
	}

	public ExtDataSetNoPermissionException(String message) {
		super(message, QingRptErrorCode.ETX_DATASET_NO_PERMISSION);
	}

	public ExtDataSetNoPermissionException(Throwable cause) {
		super(cause == null ? "No permission on the dataset." : cause.getMessage(), cause, QingRptErrorCode.ETX_DATASET_NO_PERMISSION);
	}

	public ExtDataSetNoPermissionException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.ETX_DATASET_NO_PERMISSION);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
