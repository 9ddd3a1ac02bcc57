// Stand-in for the platform's class com.dornemex.cosmic.ctrl.extcommon.variant.ExprErr.
package com.dornemex.cosmic.ctrl.extcommon.variant;

public class ExprErr {
	public static final long SYNTAX = 1L;
	public static final long VALUE = 2L;
	public static final long DIV0 = 4L;
	public static final long NAME = 8L;
	public static final long REF = 16L;
	public static final long NA = 32L;
	public static final long NUM = 64L;
	public static final long BAD_VALUE = 128L;

	public static void goError(long errorCode, String message) throws SyntaxErrorException {
		throw new SyntaxErrorException(errorCode, message);
	}

	public static void goError(long errorCode) throws SyntaxErrorException {
		throw new SyntaxErrorException(errorCode);
	}
}
