// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.fulfil.SnapReportControlModel.
package com.dornemex.cosmic.ctrl.ext.fulfil;

import java.io.Serializable;

public class SnapReportControlModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean saveHyplink;

	public boolean isSaveHyplink() {
		return saveHyplink;
	}

	public void setSaveHyplink(boolean saveHyplink) {
		this.saveHyplink = saveHyplink;
	}
}
