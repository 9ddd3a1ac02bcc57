// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.export.ExportManager.
package com.dornemex.cosmic.ctrl.kdf.export;

import com.dornemex.cosmic.ctrl.kdf.excel.wrapper.SXSSFExportWrapper;
import com.dornemex.cosmic.ctrl.kdf.kds.KDSBook;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/** Writes an export book into an .xls file (POI HSSF): the sheets it names, their cells' values. */
public class ExportManager {
	private final Map<ExporterParameter, String> parameters = new HashMap<>();

	public void setExporterParmeter(ExporterParameter parameter, String value) {
		parameters.put(parameter, value);
	}

	public String getExporterParmeter(ExporterParameter parameter) {
		return parameters.get(parameter);
	}

	public void exportToExcel(KDSBook book, String filePath) throws IOException {
		try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(filePath)) {
			SXSSFExportWrapper.fill(wb, book.getBook(), book.getSheetNames(), false, false);
			wb.write(out);
		}
	}
}
