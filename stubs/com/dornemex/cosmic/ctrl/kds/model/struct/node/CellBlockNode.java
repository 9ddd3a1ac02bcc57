// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.node.CellBlockNode.
package com.dornemex.cosmic.ctrl.kds.model.struct.node;

import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.CellBlock;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;

public class CellBlockNode extends CellBlock {
	private static final long serialVersionUID = 1L;
	private final Sheet sheet;

	public CellBlockNode(Sheet sheet, int row, int col, int row2, int col2) {
		super(row, col, row2, col2);
		this.sheet = sheet;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public Cell getFirstCell(boolean create) {
		return sheet == null ? null : sheet.getCell(getRow(), getCol(), create);
	}
}
