// Stand-in for the platform's class com.dornemex.bos.qing.util.ExcelExportUtil.
package com.dornemex.bos.qing.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFile;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;

// Writes rows (maps of field to text) to an .xlsx export temp file: one header row per sheet,
// the columns are the table heads, each head's field named by the mapping.
public class ExcelExportUtil {
	private final List<String> tableHeads;
	private final Map<String, String> headAndFieldMapping;
	private SXSSFWorkbook workbook;
	private int sheetCount;

	public ExcelExportUtil(List<String> tableHeads, Map<String, String> headAndFieldMapping) {
		this.tableHeads = tableHeads == null ? new ArrayList<>() : tableHeads;
		this.headAndFieldMapping = headAndFieldMapping;
	}

	public void buildExcelFile() throws IOException {
		workbook = new SXSSFWorkbook(1000);
	}

	public Sheet buildExcelSheet() {
		Sheet sheet = workbook.createSheet("Sheet" + (++sheetCount));
		Row head = sheet.createRow(0);
		for (int i = 0; i < tableHeads.size(); i++) {
			head.createCell(i).setCellValue(tableHeads.get(i));
		}
		return sheet;
	}

	public void insertExportData(List<Map<String, String>> rows, Sheet sheet) {
		if (rows == null) {
			return;
		}
		int r = sheet.getLastRowNum() + 1;
		for (Map<String, String> data : rows) {
			Row row = sheet.createRow(r++);
			for (int i = 0; i < tableHeads.size(); i++) {
				String head = tableHeads.get(i);
				String field = headAndFieldMapping == null ? head : headAndFieldMapping.get(head);
				String value = data == null || field == null ? null : data.get(field);
				if (value != null) {
					row.createCell(i).setCellValue(value);
				}
			}
		}
	}

	// writes the book to a new export temp file and returns its name
	public String finish() throws IOException {
		IQingFile file = FileFactory.newTempFile(QingTempFileType.EXPORT);
		file.write(out -> workbook.write(out), true);
		return file.getName();
	}

	public void close(Exception e) {
		if (workbook != null) {
			try {
				workbook.close();
			} catch (IOException ex) {
				LogUtil.warn("close workbook failed: " + ex);
			}
			workbook.dispose();
			workbook = null;
		}
	}
}
