// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.EntityNoSupportQingException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class EntityNoSupportQingException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public EntityNoSupportQingException() {
		super("The entity does not support analysis.", QingRptErrorCode.ETX_ENTITY_NO_SUPPORT_QING);
	}

	public EntityNoSupportQingException(String message) {
		super(message, QingRptErrorCode.ETX_ENTITY_NO_SUPPORT_QING);
	}

	public EntityNoSupportQingException(Throwable cause) {
		super(cause == null ? "The entity does not support analysis." : cause.getMessage(), cause, QingRptErrorCode.ETX_ENTITY_NO_SUPPORT_QING);
	}

	public EntityNoSupportQingException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.ETX_ENTITY_NO_SUPPORT_QING);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
