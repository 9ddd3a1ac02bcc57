// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.EntityNoPermissionException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class EntityNoPermissionException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public EntityNoPermissionException() {
		super("No permission on the entity.", QingRptErrorCode.ETX_NO_ENTITY_PERM);
	}

	public EntityNoPermissionException(String message) {
		super(message, QingRptErrorCode.ETX_NO_ENTITY_PERM);
	}

	public EntityNoPermissionException(Throwable cause) {
		super(cause == null ? "No permission on the entity." : cause.getMessage(), cause, QingRptErrorCode.ETX_NO_ENTITY_PERM);
	}

	public EntityNoPermissionException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.ETX_NO_ENTITY_PERM);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
