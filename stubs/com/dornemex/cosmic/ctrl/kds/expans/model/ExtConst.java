// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.ExtConst.
package com.dornemex.cosmic.ctrl.kds.expans.model;

public final class ExtConst {
	private ExtConst() {
	}

	public static final String FORMULA_HYPERLINK = "HYPERLINK";
	public static final int QS_MAX_CELLS = 500000;
	public static final int PAGE_MAX_CELLS = 50000;
}
