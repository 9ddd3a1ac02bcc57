// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.EntityParseErrorException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class EntityParseErrorException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public EntityParseErrorException() {
		super("The entity could not be parsed.", QingRptErrorCode.ENTITY_PARSE_ERROR);
	}

	public EntityParseErrorException(String message) {
		super(message, QingRptErrorCode.ENTITY_PARSE_ERROR);
	}

	public EntityParseErrorException(Throwable cause) {
		super(cause == null ? "The entity could not be parsed." : cause.getMessage(), cause, QingRptErrorCode.ENTITY_PARSE_ERROR);
	}

	public EntityParseErrorException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.ENTITY_PARSE_ERROR);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
