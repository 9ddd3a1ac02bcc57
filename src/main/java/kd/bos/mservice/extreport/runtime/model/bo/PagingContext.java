/*
 * Splits a sheet's rows into fixed-size pages and keeps the row window of the current page.
 * initPageContext must run first: it counts the rows, sets the page count, and stores the sheet
 * and adapter. Each page move then shifts the window and asks the adapter for a part sheet. When
 * screens are on, the class also measures the height of one screen of rows and caches it.
 */
package kd.bos.mservice.extreport.runtime.model.bo;

import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.SheetBaseMath;

import kd.bos.mservice.extreport.runtime.domain.WebParamAdapter;

/**
 * 单页页面 和 同时翻页 需要 该分页
 */
public class PagingContext {
	/**
	 * 是否开启分页 操作
	 */
	private boolean pagingOn = true;
	/**
	 * 分页每页行数
	 */
	private int pageRowCount;
	/** 是否开启分屏 */
	private boolean hasScreenCount;
	/** 每屏行数 */
	private int screenCount;
	/**
	 * 每屏高度
	 */
	private int screenHeight = -1;

	/**
	 * 当前分页开始行
	 */
	private int currentRowStart = 0;
	/**
	 * 当前分页结束行
	 */
	private int currentRowEnd = 0;
	/**
	 * 总页数
	 */
	private int pageCount = 1;
	private int currentPage = 0;

	/**
	 * 若翻页全局页面下, 要保存 页面 行数
	 */
	private int sheetRowCount = 0;
	private Sheet curSheet;

	/**
	 *  分页情况下,可以使用该 属性
	 */
	private WebParamAdapter adapter;

	public PagingContext(int pageRowCount, boolean hasScreenCount, int screenCount) {
		this.pageRowCount = pageRowCount;
		this.hasScreenCount = hasScreenCount;
		this.screenCount = screenCount;
	}

	public WebParamAdapter getAdapter() {
		return adapter;
	}

	public Sheet getCurSheet() {
		return curSheet;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 当页面滑动时 更新信息
	 * 
	 * @param currentPage
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * 初始页面分页信息
	 * 
	 * @param _sSheet
	 * @param _adapter
	 */
	public void initPageContext(Sheet _sSheet, WebParamAdapter _adapter) {
		if (pagingOn) {
			// maxRow is a row count, and pageRowCount must be non-zero or the division throws
			// ArithmeticException. Example: last row index 249 with 100 rows per page gives 250
			// rows, 3 pages, a first window of rows 0 to 99, and sheetRowCount 249.
			int maxRow = _sSheet.getMaxRowIndex() + 1;
			int remainder = maxRow % pageRowCount;
			int multiples = maxRow / pageRowCount;
			pageCount = remainder > 0 ? multiples + 1 : multiples;
				currentRowStart = 0;
				currentRowEnd = Math.min(maxRow, currentRowStart + pageRowCount - 1);
			currentPage = 0;
			sheetRowCount = maxRow - 1;
			curSheet = _sSheet;
			// A null adapter keeps the one already stored.
			if (_adapter != null) {
				adapter = _adapter;
			}
		}
	}

	public boolean isPagingOn() {
		return pagingOn;
	}

	public void setPagingOn(boolean pagingOn) {
		this.pagingOn = pagingOn;
	}

	public int getPageRowCount() {
		return pageRowCount;
	}

	public boolean hasScreenCount() {
		return hasScreenCount;
	}

	public void setHasScreenCount(boolean hasScreenCount) {
		this.hasScreenCount = hasScreenCount;
	}

	public int getScreenHeight() throws Exception {
		if (!hasScreenCount) {
			return 0;
		} else if (screenHeight > 0) {
			return screenHeight;
		} else {
			// The screen covers at most screenCount rows, and never more rows than one page or the
			// sheet holds. The result is cached until setScreenRowCount or setPageRowCount resets
			// it to -1.
			int min = Math.min(screenCount, Math.min(pageRowCount, sheetRowCount));
			screenHeight = getHeightBefore(min);
		}
		return screenHeight;
	}

	public int getPerScreenRows() {
		return screenCount;
	}

	public void setScreenRowCount(int rowCount) {
		screenCount = rowCount;
		screenHeight = -1;
	}

	private int getHeightBefore(int rowCount) throws Exception {
		int height = 0;
		Sheet sheet = this.adapter.getBook().getActiveSheet();
		// Rows with zero height are skipped. Rows above the split row add their height but do not
		// count toward rowCount. Example: split at 2, rowCount 3, every row 20 high: rows 0 to 4
		// add 100, and the extra 20 gives 120.
		for (int index = 0, i = 0, row = sheet.getSheetOption().getViewSplitInfo().getRowSplit(); i < rowCount; index++) {
			int h = SheetBaseMath.getRowHeight(sheet, index, false);
			if (h > 0) {
				height += h;
				if (index >= row) {
					i++;
				}
			}
		}
		height += 20;
		return height;
	}

	public void setPageRowCount(int pageRowCount) {
		this.pageRowCount = pageRowCount;
		this.screenHeight = -1;
	}

	public int getCurrentRowStart() {
		return currentRowStart;
	}

	public void setCurrentRowStart(int currentRowStart) {
		this.currentRowStart = currentRowStart;
	}

	public int getCurrentRowEnd() {
		return currentRowEnd;
	}

	public void setCurrentRowEnd(int currentRowEnd) {
		this.currentRowEnd = currentRowEnd;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	private void reCalculatePageContext(int curPage) {
		// An index outside 0 to pageCount-1 leaves the window unchanged. Example: page 2 with 100
		// rows per page and sheetRowCount 249 gives rows 200 to 249.
		if (pagingOn && curPage >= 0 && curPage < pageCount) {
			currentRowStart = Math.max(curPage * pageRowCount, 0);
			currentRowEnd = Math.min(currentRowStart + pageRowCount - 1, sheetRowCount);
			currentPage = curPage;
		}
	}

	public Sheet nextPage() {
		reCalculatePageContext(currentPage + 1);
		Sheet _sheet = adapter.getPartSheet();
		return _sheet;
	}

	public Sheet prePage() {
		reCalculatePageContext(currentPage - 1);
		Sheet _sheet = adapter.getPartSheet();
		return _sheet;
	}

	public Sheet goToPage(int goToPageIdx) {
		reCalculatePageContext(goToPageIdx);
		Sheet _sheet = adapter.getPartSheet();
		return _sheet;
	}

	public Sheet firstPage() {
		// Unlike the other page moves, this leaves the window as it is before asking the adapter.
		Sheet _sheet = adapter.getPartSheet();
		return _sheet;
	}

}
