// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.excel.wrapper.SXSSFExportWrapper.
package com.dornemex.cosmic.ctrl.kdf.excel.wrapper;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.nio.BookDataWrapper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/** Writes the book's sheets into an .xlsx file with POI's streaming workbook: one row per row, the cells' values. */
public class SXSSFExportWrapper implements IExportWrapper {
	private final BookDataWrapper wrapper;

	public SXSSFExportWrapper(BookDataWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void write(String filePath) {
		SXSSFWorkbook wb = new SXSSFWorkbook(100);
		try (OutputStream out = new FileOutputStream(filePath)) {
			fill(wb, wrapper.getBook(), null, wrapper.isExportHideRows(), wrapper.isExportHideCols());
			wb.write(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			wb.dispose();
		}
	}

	/**
	 * Copies the sheets of the book (only those named, in that order, when sheetNames is not null) into the workbook:
	 * numbers, booleans and dates as such, everything else as the cell's text. Rows and columns hidden for security
	 * are left out unless asked for; hidden sheets stay hidden.
	 */
	public static void fill(Workbook wb, Book book, List<String> sheetNames, boolean withHiddenRows, boolean withHiddenCols) {
		if (book == null) {
			return;
		}
		CellStyle dateStyle = wb.createCellStyle();
		dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
		Set<String> used = new HashSet<>();
		Set<Integer> hidden = new HashSet<>();
		for (int s = 0; s < book.getSheetCount(); s++) {
			Sheet sheet = book.getSheet(s);
			if (sheet == null || (sheetNames != null && !sheetNames.contains(sheet.getSheetName()))) {
				continue;
			}
			String name = WorkbookUtil.createSafeSheetName(sheet.getSheetName() == null ? "Sheet" + (s + 1) : sheet.getSheetName());
			String unique = name;
			for (int k = 2; !used.add(unique.toLowerCase()); k++) {
				unique = name.length() > 27 ? name.substring(0, 27) + "(" + k + ")" : name + "(" + k + ")";
			}
			org.apache.poi.ss.usermodel.Sheet target = wb.createSheet(unique);
			if (sheet.isHide()) {
				hidden.add(wb.getSheetIndex(target));
			}
			Set<Integer> hiddenRows = withHiddenRows ? new HashSet<>() : toSet(sheet.getSecHidedRows());
			Set<Integer> hiddenCols = withHiddenCols ? new HashSet<>() : toSet(sheet.getSecHidedCols());
			int maxRow = Math.min(sheet.getMaxRowIndex(), wb.getSpreadsheetVersion().getLastRowIndex());
			int maxCol = Math.min(sheet.getMaxColIndex(), wb.getSpreadsheetVersion().getLastColumnIndex());
			int outRow = 0;
			for (int r = 0; r <= maxRow; r++) {
				if (hiddenRows.contains(r)) {
					continue;
				}
				Row row = target.createRow(outRow++);
				int outCol = 0;
				for (int c = 0; c <= maxCol; c++) {
					if (hiddenCols.contains(c)) {
						continue;
					}
					Cell cell = sheet.getCell(r, c, false);
					int col = outCol++;
					if (cell == null) {
						continue;
					}
					setValue(row.createCell(col), cell, dateStyle);
				}
			}
		}
		if (wb.getNumberOfSheets() == 0) {
			wb.createSheet("Sheet1");
		}
		if (hidden.size() < wb.getNumberOfSheets()) {
			for (int index : hidden) {
				if (wb.getActiveSheetIndex() == index) {
					wb.setActiveSheet(firstVisible(wb.getNumberOfSheets(), hidden));
					wb.setSelectedTab(wb.getActiveSheetIndex());
				}
				wb.setSheetHidden(index, true);
			}
		}
	}

	private static int firstVisible(int count, Set<Integer> hidden) {
		for (int i = 0; i < count; i++) {
			if (!hidden.contains(i)) {
				return i;
			}
		}
		return 0;
	}

	private static Set<Integer> toSet(int[] indexes) {
		Set<Integer> set = new HashSet<>();
		if (indexes != null) {
			for (int i : indexes) {
				set.add(i);
			}
		}
		return set;
	}

	private static void setValue(org.apache.poi.ss.usermodel.Cell target, Cell cell, CellStyle dateStyle) {
		Variant v = cell.getValue();
		Object value = v == null ? null : v.getValue();
		if (value instanceof Number && !(value instanceof BigDecimal && ((BigDecimal) value).precision() > 15)) {
			target.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			target.setCellValue((Boolean) value);
		} else if (value instanceof Date) {
			target.setCellValue((Date) value);
			target.setCellStyle(dateStyle);
		} else if (value instanceof Calendar) {
			target.setCellValue(((Calendar) value).getTime());
			target.setCellStyle(dateStyle);
		} else {
			String text = cell.getText();
			if (text == null || text.isEmpty()) {
				text = value == null ? null : v.toString();
			}
			if (text != null && !text.isEmpty()) {
				target.setCellValue(text);
			}
		}
	}
}
