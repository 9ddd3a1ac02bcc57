// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.ExtDataPersistenceException.
package com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception;

public class ExtDataPersistenceException extends AbstractExtDataException {
	private static final long serialVersionUID = 1L;

	public ExtDataPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
