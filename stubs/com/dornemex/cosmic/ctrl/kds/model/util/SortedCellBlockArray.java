// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.util.SortedCellBlockArray.
package com.dornemex.cosmic.ctrl.kds.model.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dornemex.cosmic.ctrl.kds.model.expr.IExprNode;
import com.dornemex.cosmic.ctrl.kds.model.struct.CellBlock;

public class SortedCellBlockArray implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<CellBlock> blocks = new ArrayList<>();

	public void insert(IExprNode node) {
		if (!(node instanceof CellBlock)) {
			return;
		}
		CellBlock block = (CellBlock) node;
		int i = 0;
		while (i < blocks.size() && (blocks.get(i).getRow() < block.getRow()
				|| blocks.get(i).getRow() == block.getRow() && blocks.get(i).getCol() <= block.getCol())) {
			i++;
		}
		blocks.add(i, block);
	}

	public boolean isEmpty() {
		return blocks.isEmpty();
	}

	public int size() {
		return blocks.size();
	}

	public CellBlock getBounds() {
		CellBlock bounds = null;
		for (CellBlock b : blocks) {
			bounds = bounds == null ? new CellBlock(b.getRow(), b.getCol(), b.getRow2(), b.getCol2()) : bounds.union(b);
		}
		return bounds;
	}
}
