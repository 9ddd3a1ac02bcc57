// Stand-in for the platform's class com.dornemex.cosmic.ctrl.print.io.PdfExport.
package com.dornemex.cosmic.ctrl.print.io;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.print.KDPrinter;
import com.dornemex.cosmic.ctrl.print.config.PrintJobConfig;
import com.dornemex.cosmic.ctrl.print.config.attribute.ZoomScaleInfo;
import com.dornemex.cosmic.ctrl.print.config.extendui.TablePageSetupModel;
import com.dornemex.cosmic.ctrl.print.control.PaperInfo;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Writes the books of a print job into a PDF file with PDFBox, in the plainest form: each visible sheet as a grid of
 * its cells' texts, split into pages that fit the paper's printable area, with the header and footer lines.
 * Texts use the TrueType font named by the system property qing.pdf.font (or a CJK/DejaVu font found on the system),
 * else Helvetica, where characters it cannot show become '?'.
 */
public class PdfExport {
	private static final float BASE_FONT_SIZE = 9f;
	private static final float PADDING = 2f;
	private static final float MAX_COLUMN_WIDTH = 200f;
	private static final String[] FONT_CANDIDATES = {
		"/usr/share/fonts/truetype/wqy/wqy-microhei.ttc", "/usr/share/fonts/truetype/arphic/uming.ttc",
		"/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf",
		"C:/Windows/Fonts/simsun.ttc", "/System/Library/Fonts/PingFang.ttc"
	};

	private List<String[]> headers = new ArrayList<>();
	private List<String[]> footers = new ArrayList<>();

	/** Header and footer lines as three lists of texts: left parts, centre parts, right parts, one entry a line. */
	public void setPrintSetup(List<String[]> headers, List<String[]> footers) {
		this.headers = headers == null ? new ArrayList<>() : headers;
		this.footers = footers == null ? new ArrayList<>() : footers;
	}

	public void export(String filePath, KDPrinter printer) {
		try (PDDocument doc = new PDDocument()) {
			PDFont font = loadFont(doc);
			PaperInfo paper = printer.getPrintJob().getPaperInfo();
			for (PrintJobConfig config : printer.getPrintJob().getJobsConfigs()) {
				writeBook(doc, font, paper, config);
			}
			if (doc.getNumberOfPages() == 0) {
				doc.addPage(new PDPage(new PDRectangle(paper.getPaperWidth(), paper.getPaperHeight())));
			}
			doc.save(new File(filePath));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static PDFont loadFont(PDDocument doc) {
		List<String> paths = new ArrayList<>();
		String configured = System.getProperty("qing.pdf.font");
		if (configured != null) {
			paths.add(configured);
		}
		for (String p : FONT_CANDIDATES) {
			paths.add(p);
		}
		for (String p : paths) {
			File f = new File(p);
			if (!f.isFile() || p.toLowerCase().endsWith(".ttc")) {
				continue;
			}
			try {
				return PDType0Font.load(doc, f);
			} catch (IOException | RuntimeException e) {
				// try the next font
			}
		}
		return PDType1Font.HELVETICA;
	}

	private void writeBook(PDDocument doc, PDFont font, PaperInfo paper, PrintJobConfig config) throws IOException {
		Book book = config.getBook();
		if (book == null) {
			return;
		}
		PrintRequestAttributeSet attrs = config.getPrintRequestAttributeSet();
		boolean landscape = OrientationRequested.LANDSCAPE.equals(attrs.get(OrientationRequested.class));
		ZoomScaleInfo zoom = (ZoomScaleInfo) attrs.get(ZoomScaleInfo.class);
		float scale = zoom != null && !zoom.isAutoFit() && zoom.getScale() > 0 ? zoom.getScale() : 1f;
		boolean grid = true;
		boolean columnFirst = false;
		for (Object o : config.getConfigs().values()) {
			if (o instanceof TablePageSetupModel) {
				grid = ((TablePageSetupModel) o).isGrid();
				columnFirst = ((TablePageSetupModel) o).isOrder();
			}
		}
		float pageW = landscape ? paper.getPaperHeight() : paper.getPaperWidth();
		float pageH = landscape ? paper.getPaperWidth() : paper.getPaperHeight();
		Rectangle b = paper.getPageBounds();
		float left = landscape ? b.y : b.x;
		float top = landscape ? b.x : b.y;
		float areaW = Math.max(50, landscape ? b.height : b.width);
		float areaH = Math.max(50, landscape ? b.width : b.height);
		float fontSize = BASE_FONT_SIZE * scale;
		if (zoom != null && zoom.isAutoFit()) {
			fontSize = BASE_FONT_SIZE;
		}
		float lineH = fontSize + 2 * PADDING;
		float headerH = lines(headers) * lineH;
		float footerH = lines(footers) * lineH;
		float bodyTop = top + headerH;
		float bodyH = Math.max(lineH, areaH - headerH - footerH);

		for (int s = 0; s < book.getSheetCount(); s++) {
			Sheet sheet = book.getSheet(s);
			if (sheet == null || sheet.isHide()) {
				continue;
			}
			String[][] texts = texts(sheet);
			if (texts.length == 0) {
				continue;
			}
			int cols = texts[0].length;
			float[] widths = new float[cols];
			for (int c = 0; c < cols; c++) {
				float w = 10f;
				for (String[] row : texts) {
					w = Math.max(w, width(font, row[c], fontSize) + 2 * PADDING);
				}
				widths[c] = Math.min(Math.min(w, MAX_COLUMN_WIDTH), areaW);
			}
			List<int[]> colGroups = new ArrayList<>();
			int start = 0;
			while (start < cols) {
				float used = 0;
				int end = start;
				while (end < cols && (end == start || used + widths[end] <= areaW)) {
					used += widths[end++];
				}
				colGroups.add(new int[] {start, end});
				start = end;
			}
			int rowsPerPage = Math.max(1, (int) (bodyH / lineH));
			List<int[]> rowGroups = new ArrayList<>();
			for (int r = 0; r < texts.length; r += rowsPerPage) {
				rowGroups.add(new int[] {r, Math.min(texts.length, r + rowsPerPage)});
			}
			List<int[][]> pages = new ArrayList<>();
			if (columnFirst) {
				for (int[] cg : colGroups) {
					for (int[] rg : rowGroups) {
						pages.add(new int[][] {rg, cg});
					}
				}
			} else {
				for (int[] rg : rowGroups) {
					for (int[] cg : colGroups) {
						pages.add(new int[][] {rg, cg});
					}
				}
			}
			for (int[][] p : pages) {
				PDPage page = new PDPage(new PDRectangle(pageW, pageH));
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					drawHeadFoot(cs, font, fontSize, headers, left, pageH - top, areaW, lineH);
					drawHeadFoot(cs, font, fontSize, footers, left, pageH - (top + areaH - footerH), areaW, lineH);
					float y = pageH - bodyTop;
					for (int r = p[0][0]; r < p[0][1]; r++) {
						float x = left;
						for (int c = p[1][0]; c < p[1][1]; c++) {
							if (grid) {
								cs.addRect(x, y - lineH, widths[c], lineH);
								cs.stroke();
							}
							String t = fit(font, texts[r][c], fontSize, widths[c] - 2 * PADDING);
							if (!t.isEmpty()) {
								text(cs, font, fontSize, t, x + PADDING, y - lineH + PADDING + fontSize * 0.2f);
							}
							x += widths[c];
						}
						y -= lineH;
					}
				}
			}
		}
	}

	private static int lines(List<String[]> parts) {
		int n = 0;
		for (String[] p : parts) {
			if (p != null) {
				n = Math.max(n, p.length);
			}
		}
		return n;
	}

	private static void drawHeadFoot(PDPageContentStream cs, PDFont font, float size, List<String[]> parts, float left,
			float yTop, float width, float lineH) throws IOException {
		int n = lines(parts);
		for (int i = 0; i < n; i++) {
			float y = yTop - (i + 1) * lineH + PADDING;
			for (int k = 0; k < parts.size() && k < 3; k++) {
				String[] p = parts.get(k);
				String t = p == null || i >= p.length || p[i] == null ? "" : p[i];
				t = fit(font, t, size, width);
				if (t.isEmpty()) {
					continue;
				}
				float w = width(font, t, size);
				float x = k == 0 ? left : k == 1 ? left + (width - w) / 2 : left + width - w;
				text(cs, font, size, t, x, y);
			}
		}
	}

	private static void text(PDPageContentStream cs, PDFont font, float size, String t, float x, float y) throws IOException {
		cs.beginText();
		cs.setFont(font, size);
		cs.newLineAtOffset(x, y);
		cs.showText(t);
		cs.endText();
	}

	private static String[][] texts(Sheet sheet) {
		Set<Integer> hiddenRows = toSet(sheet.getSecHidedRows());
		Set<Integer> hiddenCols = toSet(sheet.getSecHidedCols());
		List<Integer> rows = new ArrayList<>();
		List<Integer> cols = new ArrayList<>();
		for (int r = 0; r <= sheet.getMaxRowIndex(); r++) {
			if (!hiddenRows.contains(r)) {
				rows.add(r);
			}
		}
		for (int c = 0; c <= sheet.getMaxColIndex(); c++) {
			if (!hiddenCols.contains(c)) {
				cols.add(c);
			}
		}
		String[][] texts = new String[rows.size()][cols.size()];
		for (int i = 0; i < rows.size(); i++) {
			for (int j = 0; j < cols.size(); j++) {
				Cell cell = sheet.getCell(rows.get(i), cols.get(j), false);
				String t = cell == null ? null : cell.getText();
				if ((t == null || t.isEmpty()) && cell != null && cell.getValue() != null) {
					t = cell.getValue().toString();
				}
				texts[i][j] = t == null ? "" : t.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
			}
		}
		return texts;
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

	/** The text with the characters the font cannot show replaced by '?'. */
	private static String printable(PDFont font, String text) {
		StringBuilder sb = new StringBuilder(text.length());
		text.codePoints().forEach(cp -> {
			String ch = new String(Character.toChars(cp));
			try {
				font.encode(ch);
				sb.append(ch);
			} catch (IOException | IllegalArgumentException e) {
				sb.append('?');
			}
		});
		return sb.toString();
	}

	private static float width(PDFont font, String text, float size) {
		if (text == null || text.isEmpty()) {
			return 0;
		}
		try {
			return font.getStringWidth(printable(font, text)) / 1000f * size;
		} catch (IOException | IllegalArgumentException e) {
			return text.length() * size * 0.6f;
		}
	}

	/** The printable text, cut to fit the width. */
	private static String fit(PDFont font, String text, float size, float maxWidth) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		String t = printable(font, text);
		while (!t.isEmpty() && width(font, t, size) > maxWidth) {
			t = t.substring(0, t.length() - 1);
		}
		return t;
	}
}
