// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.SheetBaseMath.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.awt.Point;
import java.awt.Rectangle;

public class SheetBaseMath {
	private SheetBaseMath() {
	}

	private static int size(SortedAttributeSpanArray spans, int index, int def, boolean countHidden) {
		int i = spans.searchSpan(index);
		if (i < 0) {
			return def;
		}
		SortedAttributeSpanArray.AttributeSpan span = spans.getAttributeSpan(i);
		if (!span.isVisible() && !countHidden) {
			return 0;
		}
		return span.getLength();
	}

	public static int getRowHeight(Sheet sheet, int row, boolean countHidden) {
		return size(sheet.getRowSpans(), row, sheet.getDefRowHeight(), countHidden);
	}

	public static int getColWidth(Sheet sheet, int col, boolean countHidden) {
		return size(sheet.getColSpans(), col, sheet.getDefColWidth(), countHidden);
	}

	public static int getRowY(Sheet sheet, int row) {
		int y = 0;
		for (int i = 0; i < row; i++) {
			y += getRowHeight(sheet, i, false);
		}
		return y;
	}

	public static int getColX(Sheet sheet, int col) {
		int x = 0;
		for (int i = 0; i < col; i++) {
			x += getColWidth(sheet, i, false);
		}
		return x;
	}

	public static int rowAtPoint(Sheet sheet, Point point) {
		int y = 0;
		int row = 0;
		while (true) {
			int h = getRowHeight(sheet, row, false);
			if (point.y < y + h || row > 1048575) {
				return row;
			}
			y += h;
			row++;
		}
	}

	public static int colAtPoint(Sheet sheet, Point point) {
		int x = 0;
		int col = 0;
		while (true) {
			int w = getColWidth(sheet, col, false);
			if (point.x < x + w || col > 16383) {
				return col;
			}
			x += w;
			col++;
		}
	}

	public static Rectangle getActualCellRect(Sheet sheet, int row, int col, boolean withMerge) {
		int r2 = row;
		int c2 = col;
		if (withMerge) {
			MergeBlocks blocks = sheet.getMerger(false);
			CellBlock block = blocks == null ? null : blocks.getBlockAt(row, col);
			if (block != null) {
				row = block.getRow();
				col = block.getCol();
				r2 = block.getRow2();
				c2 = block.getCol2();
			}
		}
		int x = getColX(sheet, col);
		int y = getRowY(sheet, row);
		int w = 0;
		for (int c = col; c <= c2; c++) {
			w += getColWidth(sheet, c, false);
		}
		int h = 0;
		for (int r = row; r <= r2; r++) {
			h += getRowHeight(sheet, r, false);
		}
		return new Rectangle(x, y, w, h);
	}

	public static boolean isSecuritySheet(Sheet sheet) {
		return sheet.getSecHidedRows().length > 0 || sheet.getSecHidedCols().length > 0;
	}
}
