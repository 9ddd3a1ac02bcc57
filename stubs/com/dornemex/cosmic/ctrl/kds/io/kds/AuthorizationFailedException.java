// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.io.kds.AuthorizationFailedException.
package com.dornemex.cosmic.ctrl.kds.io.kds;

public class AuthorizationFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public AuthorizationFailedException(String message) {
		super(message);
	}
}
