// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetRejectException.
package com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class ExtDataSetRejectException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public ExtDataSetRejectException() {
		super("The dataset refused to run.", QingRptErrorCode.ETX_DATASET_REJECT_EXEC);
	}

	public ExtDataSetRejectException(String message) {
		super(message, QingRptErrorCode.ETX_DATASET_REJECT_EXEC);
	}

	public ExtDataSetRejectException(Throwable cause) {
		super(cause == null ? "The dataset refused to run." : cause.getMessage(), cause, QingRptErrorCode.ETX_DATASET_REJECT_EXEC);
	}

	public ExtDataSetRejectException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.ETX_DATASET_REJECT_EXEC);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
