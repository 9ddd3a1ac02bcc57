/*
 * Checks exports of a running report through exportToFile: xls, xlsx and pdf files, the pdf's
 * paper size and text size, and the refusal of an unknown format. export asks the endpoint for a
 * file name and reads the bytes back from the temporary export store. cells flattens a workbook
 * into one line per sheet, so a whole Excel export compares with a single string.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Exporting a running report: /qing_rpt/runtime.do exportToFile. */
class RuntimeExportTest extends RuntimeTestBase {

	private byte[] export(Map<String, String> params) throws Exception {
		// The endpoint's data is only the name of the file it wrote.
		String name = data(run("exportToFile", params)).getAsString();
		return FileFactory.getFileContent(QingTempFileType.EXPORT, name);
	}

	private static String cells(Workbook workbook) {
		StringBuilder sb = new StringBuilder();
		for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
			sb.append(workbook.getSheetName(s)).append(':');
			// POI iterates only existing rows and cells, so blank cells add nothing; a numeric
			// cell prints as a double, such as 42.0.
			workbook.getSheetAt(s).forEach(row -> row.forEach(cell -> sb.append(' ').append(cell.toString())));
			sb.append('\n');
		}
		return sb.toString();
	}

	@Test
	void filesOfEachTypeHoldTheReportsCells() throws Exception {
		String pageId = openPage();
		data(run("excuteExtReport", Map.of("pageId", pageId)));
		// The formula cell comes back as its literal text, since the book stores it as a string.
		String expected = "Orders: Region Amount =ds.Select(REGION) 42.0\nNotes: See the orders\n";
		byte[] xls = export(Map.of("pageId", pageId, "exportType", "excel"));
		assertEquals(expected, cells(new HSSFWorkbook(new ByteArrayInputStream(xls))));
		byte[] xlsx = export(Map.of("pageId", pageId, "exportType", "excel2007", "isMegerExport", "false"));
		assertEquals(expected, cells(new XSSFWorkbook(new ByteArrayInputStream(xlsx))));

		// The page setup from the report info is sent back unchanged as the pdf export setting.
		String setup = data(run("loadExtReportInfo", Map.of("extReportId", reportId))).getAsJsonObject().get("setupModel").toString();
		byte[] pdf = export(Map.of("pageId", pageId, "exportType", "pdf", "exportSetting", setup));
		try (PDDocument document = PDDocument.load(pdf)) {
			String text = new PDFTextStripper().getText(document);
			// Only checks that text from both sheets appears; the full text is the failure
			// message.
			assertTrue(text.contains("Region") && text.contains("See the orders"), text);
		}
	}

	@Test
	void pdfWithThePagesOwnSetupIsA4AtFullSize() throws Exception {
		String pageId = openPage();
		JsonObject setup = data(run("loadExtReportInfo", Map.of("extReportId", reportId))).getAsJsonObject()
				.getAsJsonObject("setupModel");
		// JsonElement.toString prints numbers without quotes, so A4 gives "210x297"; string values
		// would carry quotes and fail.
		assertEquals("210x297", setup.get("paperWidth") + "x" + setup.get("paperHeight"), "A4, in millimetres");
		List<Float> sizes = new ArrayList<>();
		try (PDDocument document = PDDocument.load(export(Map.of("pageId", pageId, "exportType", "pdf",
				"exportSetting", setup.toString())))) {
			// Overrides writeString to record the font size of the first glyph of each text run,
			// not the text itself.
			new PDFTextStripper() {
				@Override
				protected void writeString(String text, List<TextPosition> positions) {
					sizes.add(positions.get(0).getFontSizeInPt());
				}
			}.getText(document);
		}
		// A first size above 5 pt means the page content was not scaled down; an empty list fails
		// here with an index error.
		assertTrue(sizes.get(0) > 5, "text of " + sizes.get(0) + " pt");
	}

	@Test
	void unsupportedTypeIsRefused() {
		String pageId = openPage();
		assertEquals("不支持的报表导出格式：csv", error(run("exportToFile", Map.of("pageId", pageId, "exportType", "csv"))));
	}
}
