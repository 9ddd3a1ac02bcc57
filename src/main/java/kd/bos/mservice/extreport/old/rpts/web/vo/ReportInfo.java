/*
 * Collects what a report page carries about its sheets: sheet names and colors, the page ID, the
 * current sheet, a refresh rate, the list of sheet infos, a tree display mode and a click-zoom
 * flag.
 */
package kd.bos.mservice.extreport.old.rpts.web.vo;

import java.util.ArrayList;
import java.util.List;

public class ReportInfo {
	private List<String> sheetNameList;
	private List<String> sheetColorList;
	private String pageId;
	/**
	 * currentSheet is set separately and need not be one of the entries in sheetInfos.
	 */
	private SheetInfo currentSheet;
	private int refreshRate;
	/**
	 * sheetInfos starts as an empty list and grows only through addSheetInfo; nothing here removes
	 * or replaces entries.
	 */
	private List<SheetInfo> sheetInfos = new ArrayList<SheetInfo>();
	private String treeDisplayMode;
	private boolean clickZoom;

	/**
	 * The name and color lists are stored by reference, so later changes to the caller's list show
	 * up here.
	 */
	public void setSheetNameList(List<String> sheetNameList) {
		this.sheetNameList = sheetNameList;
	}
	public void setSheetColorList(List<String> sheetColorList) {
		this.sheetColorList = sheetColorList;
	}
	public String getPageId() {
		return this.pageId;
	}
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	public SheetInfo getCurrentSheet() {
		return this.currentSheet;
	}
	public void setCurrentSheet(SheetInfo currentSheet) {
		this.currentSheet = currentSheet;
	}
	public void setRefreshRate(int refreshRate) {
		this.refreshRate = refreshRate;
	}
	public void addSheetInfo(SheetInfo sheetInfo) {
		this.sheetInfos.add(sheetInfo);
	}
	public void setTreeDisplayMode(String treeDisplayMode) {
		this.treeDisplayMode = treeDisplayMode;
	}
	public void setClickZoom(boolean clickZoom) {
		this.clickZoom = clickZoom;
	}
}
