// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.MergeBlocks.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MergeBlocks implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<CellBlock> blocks = new ArrayList<>();

	public int size() {
		return blocks.size();
	}

	public CellBlock getBlock(int index) {
		return blocks.get(index);
	}

	public void add(CellBlock block) {
		blocks.add(block);
	}

	public CellBlock getBlockAt(int row, int col) {
		for (CellBlock block : blocks) {
			if (block.contains(row, col)) {
				return block;
			}
		}
		return null;
	}
}
