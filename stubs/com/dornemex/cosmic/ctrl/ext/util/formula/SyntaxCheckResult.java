// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.util.formula.SyntaxCheckResult.
package com.dornemex.cosmic.ctrl.ext.util.formula;

import java.io.Serializable;

public class SyntaxCheckResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean correct;
	private String errorMessage;
	private int errorPosition = -1;

	public SyntaxCheckResult() {
		this.correct = true;
	}

	public SyntaxCheckResult(String errorMessage, int errorPosition) {
		this.correct = false;
		this.errorMessage = errorMessage;
		this.errorPosition = errorPosition;
	}

	public boolean isCorrect() {
		return correct;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getErrorPosition() {
		return errorPosition;
	}
}
