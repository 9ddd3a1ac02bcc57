// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.DiagonalHeader.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle.ISplitRectInfo;
import com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle.TriangleInfo;

public class DiagonalHeader implements Serializable, ISplitRectInfo {
	private static final long serialVersionUID = 1L;
	private final int row;
	private final int col;
	private final int row2;
	private final int col2;
	private int[] rowOffs;
	private int[] colOffs;
	private final List<TriangleInfo> triangles = new ArrayList<>();

	public DiagonalHeader(int row, int col, int row2, int col2) {
		this.row = row;
		this.col = col;
		this.row2 = row2;
		this.col2 = col2;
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

	public int[] getRowOffs() {
		return rowOffs;
	}

	public void setRowOffs(int[] rowOffs) {
		this.rowOffs = rowOffs;
	}

	public int[] getColOffs() {
		return colOffs;
	}

	public void setColOffs(int[] colOffs) {
		this.colOffs = colOffs;
	}

	public void addTriangleInfo(TriangleInfo info) {
		triangles.add(info);
	}

	public int size() {
		return triangles.size();
	}

	public TriangleInfo getTriangleInfo(int index) {
		return triangles.get(index);
	}
}
