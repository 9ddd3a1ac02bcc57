// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.fulfil.ExtGuiExecutor.
package com.dornemex.cosmic.ctrl.ext.fulfil;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;

public class ExtGuiExecutor {
	/** True when some sheet of the book hides rows or columns for security (field permissions). */
	public static boolean isSecurityHidedRowsOrCols(Book book) {
		if (book == null) {
			return false;
		}
		for (int i = 0; i < book.getSheetCount(); i++) {
			Sheet sheet = book.getSheet(i);
			if (sheet == null) {
				continue;
			}
			int[] rows = sheet.getSecHidedRows();
			int[] cols = sheet.getSecHidedCols();
			if ((rows != null && rows.length > 0) || (cols != null && cols.length > 0)) {
				return true;
			}
		}
		return false;
	}
}
