// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.exception.ExtImageLibException.
package com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class ExtImageLibException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public ExtImageLibException() {
		super("Image library error.", QingRptErrorCode.IMAGE_LIB_EXCEPTION);
	}

	public ExtImageLibException(String message) {
		super(message, QingRptErrorCode.IMAGE_LIB_EXCEPTION);
	}

	public ExtImageLibException(Throwable cause) {
		super(cause == null ? "Image library error." : cause.getMessage(), cause, QingRptErrorCode.IMAGE_LIB_EXCEPTION);
	}

	public ExtImageLibException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.IMAGE_LIB_EXCEPTION);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
