// Stand-in for the platform's class com.dornemex.cosmic.ctrl.print.config.extendui.TablePageSetupModel.
package com.dornemex.cosmic.ctrl.print.config.extendui;

import java.io.Serializable;

/** How a sheet prints: page order, column indexes, grid lines, single colour. */
public class TablePageSetupModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/** true: down then across (column first); false: across then down (row first). */
	private boolean order;
	private boolean columnIndex;
	private boolean grid;
	private boolean singleColor;

	public void setDefault() {
		order = false;
		columnIndex = false;
		grid = true;
		singleColor = false;
	}

	public boolean isOrder() {
		return order;
	}

	public void setOrder(boolean order) {
		this.order = order;
	}

	public boolean isColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(boolean columnIndex) {
		this.columnIndex = columnIndex;
	}

	public boolean isGrid() {
		return grid;
	}

	public void setGrid(boolean grid) {
		this.grid = grid;
	}

	public boolean isSingleColor() {
		return singleColor;
	}

	public void setSingleColor(boolean singleColor) {
		this.singleColor = singleColor;
	}
}
