// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataSetContentNotExistsException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class DataSetContentNotExistsException extends CtrlReportException {
	private static final long serialVersionUID = 1L;

	public DataSetContentNotExistsException() {
		super("The dataset has no content.", null, QingRptErrorCode.DATASET_CONTENT_NOT_EXISTS);
	}

	public DataSetContentNotExistsException(String message) {
		super(message, null, QingRptErrorCode.DATASET_CONTENT_NOT_EXISTS);
	}

	public DataSetContentNotExistsException(Throwable cause) {
		super(cause == null ? "The dataset has no content." : cause.getMessage(), cause, QingRptErrorCode.DATASET_CONTENT_NOT_EXISTS);
	}

	public DataSetContentNotExistsException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.DATASET_CONTENT_NOT_EXISTS);
	}
}
