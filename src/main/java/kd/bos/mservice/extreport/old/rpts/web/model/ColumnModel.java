/*
 * Describes one report column by index, width and hidden flag. It pairs style and border the same
 * way CellModel does: a transient object plus an integer id that setStyle and setBorder copy from
 * it, so both arguments must be non-null.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

public class ColumnModel {
	private int index;

	/**
	 * Columns stay visible unless setHided(true) is called.
	 */
	private boolean isHided = false;

	private int width;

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

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isHided() {
		return isHided;
	}

	public void setHided(boolean isHided) {
		this.isHided = isHided;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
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
