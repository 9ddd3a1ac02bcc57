// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.io.kds.InvalidCouponException.
package com.dornemex.cosmic.ctrl.kds.io.kds;

public class InvalidCouponException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidCouponException(String message) {
		super(message);
	}
}
