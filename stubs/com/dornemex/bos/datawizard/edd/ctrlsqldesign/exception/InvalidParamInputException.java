// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.InvalidParamInputException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class InvalidParamInputException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public InvalidParamInputException() {
		super("Invalid parameter input.", QingRptErrorCode.INVALID_PARAM_INPUT);
	}

	public InvalidParamInputException(String message) {
		super(message, QingRptErrorCode.INVALID_PARAM_INPUT);
	}

	public InvalidParamInputException(Throwable cause) {
		super(cause == null ? "Invalid parameter input." : cause.getMessage(), cause, QingRptErrorCode.INVALID_PARAM_INPUT);
	}

	public InvalidParamInputException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.INVALID_PARAM_INPUT);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
