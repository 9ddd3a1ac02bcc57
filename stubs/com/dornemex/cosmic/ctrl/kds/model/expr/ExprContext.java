// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.expr.ExprContext.
package com.dornemex.cosmic.ctrl.kds.model.expr;

import java.io.Serializable;

public class ExprContext implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean traceMode;
	private boolean calcLastMode;

	public boolean isTraceMode() {
		return traceMode;
	}

	public void setTraceMode(boolean traceMode) {
		this.traceMode = traceMode;
	}

	public boolean isCalcLastMode() {
		return calcLastMode;
	}

	public void setCalcLastMode(boolean calcLastMode) {
		this.calcLastMode = calcLastMode;
	}
}
