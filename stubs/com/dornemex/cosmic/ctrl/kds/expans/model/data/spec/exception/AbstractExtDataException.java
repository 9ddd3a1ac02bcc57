// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.AbstractExtDataException.
package com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception;

public abstract class AbstractExtDataException extends Exception {
	private static final long serialVersionUID = 1L;

	protected AbstractExtDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
