/*
 * Holds print page setup: orientation, four margins, a zoom scale model, a row-first order flag,
 * paper width and height, and header and footer rows.
 */
package kd.bos.mservice.extreport.runtime.model.vo;

import java.util.List;

public class SetupModel {
	/**
	 * landscape defaults to false, as every boolean field does.
	 */
	private boolean landscape;
	/**
	 * Margins and paper sizes are plain ints; this class defines no unit and does no conversion or
	 * range check.
	 */
	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;
	/**
	 * scaleModel is null until set, so readers must handle a missing zoom setting.
	 */
	private ZoomScaleModel scaleModel;
	private boolean rowFirst;
	private int paperWidth;
	private int paperHeight;
	/**
	 * Header and footer rows are lists of string arrays stored by reference, and both are null
	 * until set.
	 */
	private List<String[]> listHeaderRow;
	private List<String[]> listFooterRow;

	public boolean isLandscape() {
		return this.landscape;
	}
	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}
	public int getMarginLeft() {
		return this.marginLeft;
	}
	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}
	public int getMarginTop() {
		return this.marginTop;
	}
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}
	public int getMarginRight() {
		return this.marginRight;
	}
	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}
	public int getMarginBottom() {
		return this.marginBottom;
	}
	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}
	public ZoomScaleModel getScaleModel() {
		return this.scaleModel;
	}
	public void setScaleModel(ZoomScaleModel scaleModel) {
		this.scaleModel = scaleModel;
	}
	public boolean isRowFirst() {
		return this.rowFirst;
	}
	public void setRowFirst(boolean rowFirst) {
		this.rowFirst = rowFirst;
	}
	public int getPaperWidth() {
		return this.paperWidth;
	}
	public void setPaperWidth(int paperWidth) {
		this.paperWidth = paperWidth;
	}
	public int getPaperHeight() {
		return this.paperHeight;
	}
	public void setPaperHeight(int paperHeight) {
		this.paperHeight = paperHeight;
	}
	public List<String[]> getListHeaderRow() {
		return this.listHeaderRow;
	}
	public void setListHeaderRow(List<String[]> listHeaderRow) {
		this.listHeaderRow = listHeaderRow;
	}
	public List<String[]> getListFooterRow() {
		return this.listFooterRow;
	}
	public void setListFooterRow(List<String[]> listFooterRow) {
		this.listFooterRow = listFooterRow;
	}
}
