// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.Row.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;
import java.util.TreeMap;

public class Row implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Sheet sheet;
	private final int row;
	private final TreeMap<Integer, Cell> cells = new TreeMap<>();

	public Row(Sheet sheet, int row) {
		this.sheet = sheet;
		this.row = row;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public int getRow() {
		return row;
	}

	public Cell getCell(int col, boolean create) {
		Cell cell = cells.get(col);
		if (cell == null && create) {
			cell = new Cell(sheet, row, col);
			cells.put(col, cell);
		}
		return cell;
	}

	TreeMap<Integer, Cell> cells() {
		return cells;
	}
}
