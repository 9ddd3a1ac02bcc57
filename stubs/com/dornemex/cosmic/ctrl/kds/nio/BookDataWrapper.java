// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.nio.BookDataWrapper.
package com.dornemex.cosmic.ctrl.kds.nio;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

// What of a book an export writes.
public class BookDataWrapper {
	private final Book book;
	private boolean exportFormula;
	private boolean exportHideCols;
	private boolean exportHideRows;
	private boolean exportMergeBlocks;

	public BookDataWrapper(Book book) {
		this.book = book;
	}

	public Book getBook() {
		return book;
	}

	public boolean isExportFormula() {
		return exportFormula;
	}

	public void setExportFormula(boolean exportFormula) {
		this.exportFormula = exportFormula;
	}

	public boolean isExportHideCols() {
		return exportHideCols;
	}

	public void setExportHideCols(boolean exportHideCols) {
		this.exportHideCols = exportHideCols;
	}

	public boolean isExportHideRows() {
		return exportHideRows;
	}

	public void setExportHideRows(boolean exportHideRows) {
		this.exportHideRows = exportHideRows;
	}

	public boolean isExportMergeBlocks() {
		return exportMergeBlocks;
	}

	public void setExportMergeBlocks(boolean exportMergeBlocks) {
		this.exportMergeBlocks = exportMergeBlocks;
	}
}
