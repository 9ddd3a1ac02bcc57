// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.FieldPermissionException.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

public class FieldPermissionException extends Exception {
	private static final long serialVersionUID = 1L;

	public FieldPermissionException(String message) {
		super(message);
	}
}
