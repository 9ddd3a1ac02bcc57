/*
 * Describes one report row: index, height, hidden flag and its cells in insertion order. Like
 * cells and columns, it pairs transient style and border objects with integer ids that setStyle
 * and setBorder copy, so those arguments must be non-null.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

import java.util.ArrayList;
import java.util.List;

public class RowModel {
	private int index;

	private int height;

	private boolean isHided = false;

	/**
	 * Null until the first addCell or setCellList, so getCellList on an empty row returns null
	 * rather than an empty list.
	 */
	private List<CellModel> cellList;

	private transient StyleModel style;

	private int styleID;

	private transient BorderStyle border;

	private int borderStyleID;

	public StyleModel getStyle() {
		return style;
	}

	public void setStyle(StyleModel style) {
		this.style = style;
		this.styleID = style.getId();
	}

	public BorderStyle getBorder() {
		return border;
	}

	public void setBorder(BorderStyle border) {
		this.border = border;
		this.borderStyleID = border.getId();
	}

	/**
	 * Appends in call order; the same cell can be added twice.
	 */
	public void addCell(CellModel cell) {
		if (cellList == null) {
			cellList = new ArrayList<CellModel>();
		}
		cellList.add(cell);
	}

	public List<CellModel> getCellList() {
		return cellList;
	}

	public void setCellList(List<CellModel> cellList) {
		this.cellList = cellList;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isHided() {
		return isHided;
	}

	public void setHided(boolean isHided) {
		this.isHided = isHided;
	}

	public int getStyleID() {
		return styleID;
	}

	public void setStyleID(int styleID) {
		this.styleID = styleID;
	}

	public int getBorderStyleID() {
		return borderStyleID;
	}

	public void setBorderStyleID(int borderStyleID) {
		this.borderStyleID = borderStyleID;
	}
}
