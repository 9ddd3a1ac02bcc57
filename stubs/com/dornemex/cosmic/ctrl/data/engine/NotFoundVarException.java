// Stand-in for the platform's class com.dornemex.cosmic.ctrl.data.engine.NotFoundVarException.
package com.dornemex.cosmic.ctrl.data.engine;

public class NotFoundVarException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String varName;
	private final boolean param;

	public NotFoundVarException(String varName, boolean param) {
		super((param ? "parameter not found: " : "variable not found: ") + varName);
		this.varName = varName;
		this.param = param;
	}

	public String getVarName() {
		return varName;
	}

	public boolean isParam() {
		return param;
	}
}
