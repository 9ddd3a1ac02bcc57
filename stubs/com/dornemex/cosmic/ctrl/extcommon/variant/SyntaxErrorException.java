// Stand-in for the platform's class com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException.
package com.dornemex.cosmic.ctrl.extcommon.variant;

public class SyntaxErrorException extends Exception {
	private static final long serialVersionUID = 1L;
	private final long errorCode;
	private final Object extData;

	public SyntaxErrorException(long errorCode) {
		this(errorCode, null);
	}

	public SyntaxErrorException(long errorCode, Object extData) {
		super(extData == null ? "syntax error " + errorCode : String.valueOf(extData));
		this.errorCode = errorCode;
		this.extData = extData;
	}

	public SyntaxErrorException(String message) {
		this(ExprErr.SYNTAX, message);
	}

	public long getErrorCode() {
		return errorCode;
	}

	public Object getExtData() {
		return extData;
	}
}
