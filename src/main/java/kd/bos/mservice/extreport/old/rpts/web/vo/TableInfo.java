/*
 * Holds one table fragment: column and row models, embedded charts, style and border maps keyed by
 * integers, and two row counters that are stored without checks. The add methods create their list
 * on first use, so each list getter returns null until an add or set call. setEmbedChartList
 * appends to an existing list, while the other setters replace.
 */
package kd.bos.mservice.extreport.old.rpts.web.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.old.rpts.web.model.AbstractEmbedObject;
import kd.bos.mservice.extreport.old.rpts.web.model.BorderStyle;
import kd.bos.mservice.extreport.old.rpts.web.model.ColumnModel;
import kd.bos.mservice.extreport.old.rpts.web.model.RowModel;
import kd.bos.mservice.extreport.old.rpts.web.model.StyleModel;

public class TableInfo {

	private int currentLoadedRowNum;

	private int currentStartRowNum;

	private List<ColumnModel> colList;

	private List<RowModel> rowList;

	private List<AbstractEmbedObject> embedChartList;

	private Map<Integer, StyleModel> styleMap;

	private Map<Integer, BorderStyle> borderStyleMap;

	/**
	 * Creates the list on the first call. If a list was set earlier, the chart is appended to that
	 * same list object, so the caller's list changes too.
	 */
	public void addEmbedChart(AbstractEmbedObject chart) {
		if (embedChartList == null) {
			embedChartList = new ArrayList<AbstractEmbedObject>();
		}
		getEmbedChartList().add(chart);
	}

	public List<AbstractEmbedObject> getEmbedChartList() {
		return embedChartList;
	}

	/**
	 * Merges rather than replaces: setting [a] and then [b, c] leaves [a, b, c]. When no list
	 * exists yet, the given list itself is kept. A null argument after a list exists makes addAll
	 * throw NullPointerException.
	 */
	public void setEmbedChartList(List<AbstractEmbedObject> embedChartList) {
		// addall
		if (this.embedChartList != null) {
			this.embedChartList.addAll(embedChartList);
		} else
			this.embedChartList = embedChartList;

	}

	public void addColumn(ColumnModel col) {
		if (colList == null) {
			colList = new ArrayList<ColumnModel>();
		}
		getColList().add(col);
	}

	public void addRow(RowModel row) {
		if (rowList == null) {
			rowList = new ArrayList<RowModel>();
		}
		getRowList().add(row);
	}

	public List<ColumnModel> getColList() {
		return colList;
	}

	/**
	 * Replaces the whole list, including any columns added earlier through addColumn.
	 */
	public void setColList(List<ColumnModel> colList) {
		this.colList = colList;
	}

	public List<RowModel> getRowList() {
		return rowList;
	}

	public void setRowList(List<RowModel> rowList) {
		this.rowList = rowList;
	}

	public int getCurrentLoadedRowNum() {
		return currentLoadedRowNum;
	}

	public void setCurrentLoadedRowNum(int currentLoadedRowNum) {
		this.currentLoadedRowNum = currentLoadedRowNum;
	}

	public int getCurrentStartRowNum() {
		return currentStartRowNum;
	}

	public void setCurrentStartRowNum(int currentStartRowNum) {
		this.currentStartRowNum = currentStartRowNum;
	}

	public Map<Integer, StyleModel> getStyleMap() {
		return styleMap;
	}

	public void setStyleMap(Map<Integer, StyleModel> styleMap) {
		this.styleMap = styleMap;
	}

	/**
	 * @return the borderStyleMap
	 */
	public Map<Integer, BorderStyle> getBorderStyleMap() {
		return borderStyleMap;
	}

	/**
	 * @param borderStyleMap
	 *            the borderStyleMap to set
	 */
	public void setBorderStyleMap(Map<Integer, BorderStyle> borderStyleMap) {
		this.borderStyleMap = borderStyleMap;
	}

}
