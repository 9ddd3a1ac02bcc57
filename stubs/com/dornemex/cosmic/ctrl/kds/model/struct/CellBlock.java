// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.CellBlock.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;

import com.dornemex.cosmic.ctrl.kds.model.expr.IExprNode;

public class CellBlock implements Serializable, IExprNode {
	private static final long serialVersionUID = 1L;
	private int row;
	private int col;
	private int row2;
	private int col2;

	public CellBlock(int row, int col, int row2, int col2) {
		this.row = Math.min(row, row2);
		this.col = Math.min(col, col2);
		this.row2 = Math.max(row, row2);
		this.col2 = Math.max(col, col2);
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public int getRow2() {
		return row2;
	}

	public int getCol2() {
		return col2;
	}

	public boolean contains(int r, int c) {
		return r >= row && r <= row2 && c >= col && c <= col2;
	}

	public CellBlock union(CellBlock other) {
		return new CellBlock(Math.min(row, other.row), Math.min(col, other.col), Math.max(row2, other.row2),
				Math.max(col2, other.col2));
	}

	public static String colName(int col) {
		StringBuilder sb = new StringBuilder();
		int c = col + 1;
		while (c > 0) {
			int m = (c - 1) % 26;
			sb.insert(0, (char) ('A' + m));
			c = (c - 1) / 26;
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		String a = colName(col) + (row + 1);
		return row == row2 && col == col2 ? a : a + ":" + colName(col2) + (row2 + 1);
	}
}
