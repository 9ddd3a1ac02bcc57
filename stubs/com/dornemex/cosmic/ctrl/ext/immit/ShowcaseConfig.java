// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.immit.ShowcaseConfig.
package com.dornemex.cosmic.ctrl.ext.immit;

import java.io.Serializable;

public class ShowcaseConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean showFormula;
	private boolean hideEditable;

	public boolean isShowFormula() {
		return showFormula;
	}

	public void setShowFormula(boolean showFormula) {
		this.showFormula = showFormula;
	}

	public boolean isHideEditable() {
		return hideEditable;
	}

	public void setHideEditable(boolean hideEditable) {
		this.hideEditable = hideEditable;
	}
}
