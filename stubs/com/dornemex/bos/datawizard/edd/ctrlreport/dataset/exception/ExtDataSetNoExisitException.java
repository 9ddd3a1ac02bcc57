// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoExisitException.
package com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class ExtDataSetNoExisitException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public ExtDataSetNoExisitException() {
		super("The dataset does not exist or has been deleted.", QingRptErrorCode.ETX_DATASET_NOT_EXISTS);
	}

	public ExtDataSetNoExisitException(String message) {
		super(message, QingRptErrorCode.ETX_DATASET_NOT_EXISTS);
	}

	public ExtDataSetNoExisitException(Throwable cause) {
		super(cause == null ? "The dataset does not exist or has been deleted." : cause.getMessage(), cause, QingRptErrorCode.ETX_DATASET_NOT_EXISTS);
	}

	public ExtDataSetNoExisitException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.ETX_DATASET_NOT_EXISTS);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
