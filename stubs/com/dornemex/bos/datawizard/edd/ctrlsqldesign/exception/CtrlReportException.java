// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class CtrlReportException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public CtrlReportException() {
		super("Dataset error.", QingRptErrorCode.CTRL_REPORT_EXCEPTION);
	}

	public CtrlReportException(String message) {
		super(message, QingRptErrorCode.CTRL_REPORT_EXCEPTION);
	}

	public CtrlReportException(Throwable cause) {
		super(cause == null ? "Dataset error." : cause.getMessage(), cause, QingRptErrorCode.CTRL_REPORT_EXCEPTION);
	}

	public CtrlReportException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.CTRL_REPORT_EXCEPTION);
	}

	protected CtrlReportException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public static CtrlReportException makeException(String message, Throwable cause) {
		return new CtrlReportException(message, cause);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
