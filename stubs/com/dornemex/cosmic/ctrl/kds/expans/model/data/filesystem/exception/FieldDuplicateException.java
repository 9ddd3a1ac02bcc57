// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.exception.FieldDuplicateException.
package com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.exception;

public class FieldDuplicateException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FieldDuplicateException(String fieldName) {
		super(fieldName);
	}
}
