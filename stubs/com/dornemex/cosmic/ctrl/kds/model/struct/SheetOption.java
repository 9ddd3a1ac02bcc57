// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.SheetOption.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;

public class SheetOption implements Serializable {
	private static final long serialVersionUID = 1L;
	private PrintSetup printSetup;
	private ViewSplitInfo viewSplitInfo = new ViewSplitInfo();

	public PrintSetup getPrintSetup(boolean create) {
		if (printSetup == null && create) {
			printSetup = new PrintSetup();
		}
		return printSetup;
	}

	public void setPrintSetup(PrintSetup printSetup) {
		this.printSetup = printSetup;
	}

	public ViewSplitInfo getViewSplitInfo() {
		return viewSplitInfo;
	}

	public void setViewSplitInfo(ViewSplitInfo viewSplitInfo) {
		this.viewSplitInfo = viewSplitInfo;
	}
}
