// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CycleException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class CycleException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public CycleException() {
		super("The parameters refer to each other in a cycle.", QingRptErrorCode.CYCLE_EXCEPTION);
	}

	public CycleException(String message) {
		super(message, QingRptErrorCode.CYCLE_EXCEPTION);
	}

	public CycleException(Throwable cause) {
		super(cause == null ? "The parameters refer to each other in a cycle." : cause.getMessage(), cause, QingRptErrorCode.CYCLE_EXCEPTION);
	}

	public CycleException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.CYCLE_EXCEPTION);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
