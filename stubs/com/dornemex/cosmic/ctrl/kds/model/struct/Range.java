// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.Range.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Range implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Sheet sheet;
	private final List<CellBlock> blocks = new ArrayList<>();

	public Range(Sheet sheet) {
		this.sheet = sheet;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public void addBlock(CellBlock block) {
		blocks.add(block);
	}

	public int size() {
		return blocks.size();
	}

	public CellBlock getBlock(int index) {
		return blocks.get(index);
	}

	public Cell getFirstCell() {
		if (blocks.isEmpty() || sheet == null) {
			return null;
		}
		CellBlock b = blocks.get(0);
		return sheet.getCell(b.getRow(), b.getCol(), true);
	}
}
