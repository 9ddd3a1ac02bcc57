// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.ViewSplitInfo.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;

public class ViewSplitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int rowSplit;
	private int colSplit;
	private boolean freezed;

	public int getRowSplit() {
		return rowSplit;
	}

	public void setRowSplit(int rowSplit) {
		this.rowSplit = rowSplit;
	}

	public int getColSplit() {
		return colSplit;
	}

	public void setColSplit(int colSplit) {
		this.colSplit = colSplit;
	}

	public boolean isFreezed() {
		return freezed;
	}

	public void setFreezed(boolean freezed) {
		this.freezed = freezed;
	}
}
