// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterAppPermException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class DataCenterAppPermException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public DataCenterAppPermException() {
		super("The data center's application is not available.", QingRptErrorCode.ETX_NO_DATA_CENTER_NO_APP);
	}

	public DataCenterAppPermException(String message) {
		super(message, QingRptErrorCode.ETX_NO_DATA_CENTER_NO_APP);
	}

	public DataCenterAppPermException(Throwable cause) {
		super(cause == null ? "The data center's application is not available." : cause.getMessage(), cause, QingRptErrorCode.ETX_NO_DATA_CENTER_NO_APP);
	}

	public DataCenterAppPermException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.ETX_NO_DATA_CENTER_NO_APP);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
