// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.Sheet.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.UUID;

import com.dornemex.cosmic.ctrl.kdf.util.style.Style;
import com.dornemex.cosmic.ctrl.kdf.util.style.StyleAttributes;
import com.dornemex.cosmic.ctrl.kdf.util.style.Styles;
import com.dornemex.cosmic.ctrl.kds.model.expr.Expr;
import com.dornemex.cosmic.ctrl.kds.model.struct.borders.Border;
import com.dornemex.cosmic.ctrl.kds.model.struct.borders.Borders;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedhLayer;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.CellBlockNode;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.NamedObjectNode;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.SortedNamedObjectNodeArray;

public class Sheet implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int DEFAULT_COL_WIDTH = 72;
	public static final int DEFAULT_ROW_HEIGHT = 19;

	private Book book;
	private String sheetName;
	private final String id = UUID.randomUUID().toString();
	private boolean hide;
	private Color tabColor;
	private Style style = new Style(Styles.getEmptySA()); // a new sheet has the default style
	private StyleAttributes ssa;
	private final TreeMap<Integer, Row> rows = new TreeMap<>();
	private final SortedAttributeSpanArray colSpans = new SortedAttributeSpanArray();
	private final SortedAttributeSpanArray rowSpans = new SortedAttributeSpanArray();
	private MergeBlocks merger;
	private EmbedhLayer embedments;
	private final SortedNamedObjectNodeArray names = new SortedNamedObjectNodeArray();
	private final SheetOption sheetOption = new SheetOption();
	private final Map<String, UserObject> userObjects = new LinkedHashMap<>();
	private final Borders borders = new Borders();
	private Border defaultVerticalBorder;
	private Border defaultHorizontalBorder;
	private int[] secHidedRows = new int[0];
	private int[] secHidedCols = new int[0];
	private int defColWidth = DEFAULT_COL_WIDTH;
	private int defRowHeight = DEFAULT_ROW_HEIGHT;
	private int originalDefColWidth = DEFAULT_COL_WIDTH;
	private int originalDefRowHeight = DEFAULT_ROW_HEIGHT;
	private int activeRow;
	private int activeCol;

	public interface ICellsIterator extends Iterator<Cell> {
	}

	public Sheet(String sheetName) {
		this.sheetName = sheetName;
	}

	public Book getBook() {
		return book;
	}

	void setBook(Book book) {
		this.book = book;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public String getID() {
		return id;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public Color getTabColor() {
		return tabColor;
	}

	public void setTabColor(Color tabColor) {
		this.tabColor = tabColor;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public StyleAttributes getSSA() {
		return ssa;
	}

	public void setSSA(StyleAttributes ssa) {
		this.ssa = ssa;
	}

	private static StyleAttributes spanAttributes(SortedAttributeSpanArray spans, int index) {
		int i = spans.searchSpan(index);
		Style s = i < 0 ? null : spans.getAttributeSpan(i).getStyle();
		return s == null ? null : s.getAttributes();
	}

	public StyleAttributes getRowSSA(int row) {
		return spanAttributes(rowSpans, row);
	}

	public StyleAttributes getColSSA(int col) {
		return spanAttributes(colSpans, col);
	}

	// The style a cell shows: its own, else its row's, its column's, the sheet's.
	public Style getCellDisplayStyle(int row, int col) {
		Cell cell = getCell(row, col, false);
		if (cell != null && cell.getOwnStyle() != null) {
			return cell.getOwnStyle();
		}
		int i = rowSpans.searchSpan(row);
		if (i >= 0 && rowSpans.getAttributeSpan(i).getStyle() != null) {
			return rowSpans.getAttributeSpan(i).getStyle();
		}
		i = colSpans.searchSpan(col);
		if (i >= 0 && colSpans.getAttributeSpan(i).getStyle() != null) {
			return colSpans.getAttributeSpan(i).getStyle();
		}
		return style;
	}

	public Book.Deps getDeps() {
		return book == null ? null : book.getDeps();
	}

	public Row getRow(int row, boolean create) {
		Row r = rows.get(row);
		if (r == null && create) {
			r = new Row(this, row);
			rows.put(row, r);
		}
		return r;
	}

	public Cell getCell(int row, int col, boolean create) {
		Row r = getRow(row, create);
		return r == null ? null : r.getCell(col, create);
	}

	public Cell getActualCell(int row, int col) {
		MergeBlocks blocks = getMerger(false);
		CellBlock block = blocks == null ? null : blocks.getBlockAt(row, col);
		if (block != null) {
			return getCell(block.getRow(), block.getCol(), true);
		}
		return getCell(row, col, true);
	}

	public Cell getActiveCell() {
		return getCell(activeRow, activeCol, true);
	}

	public void setActiveCell(int row, int col) {
		this.activeRow = row;
		this.activeCol = col;
	}

	public int getMaxRowIndex() {
		return rows.isEmpty() ? -1 : rows.lastKey();
	}

	public int getMaxColIndex() {
		int max = -1;
		for (Row r : rows.values()) {
			if (!r.cells().isEmpty()) {
				max = Math.max(max, r.cells().lastKey());
			}
		}
		return max;
	}

	public int[] getMaxColAndRowIndex(boolean includeSpans) {
		int maxRow = getMaxRowIndex();
		int maxCol = getMaxColIndex();
		if (includeSpans) {
			maxRow = Math.max(maxRow, rowSpans.getMaxIndex());
			maxCol = Math.max(maxCol, colSpans.getMaxIndex());
		}
		return new int[] { maxRow, maxCol };
	}

	public ICellsIterator getCellsIterator(int row, int col, int row2, int col2, boolean onlyValued, boolean includeEmpty) {
		return iterate(new CellBlock(row, col, row2, col2), onlyValued);
	}

	public ICellsIterator getCellsIterator(CellBlock block, boolean onlyValued, boolean includeEmpty) {
		return iterate(block, onlyValued);
	}

	private ICellsIterator iterate(CellBlock block, boolean onlyValued) {
		List<Cell> list = new ArrayList<>();
		for (Row r : rows.values()) {
			for (Cell c : r.cells().values()) {
				if (block != null && !block.contains(c.getRow(), c.getCol())) {
					continue;
				}
				if (onlyValued && c.getValue() == null) {
					continue;
				}
				list.add(c);
			}
		}
		final Iterator<Cell> it = list.iterator();
		return new ICellsIterator() {
			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public Cell next() {
				if (!it.hasNext()) {
					throw new NoSuchElementException();
				}
				return it.next();
			}
		};
	}

	public List<Cell> getSubReportCells() {
		List<Cell> list = new ArrayList<>();
		for (Row r : rows.values()) {
			for (Cell c : r.cells().values()) {
				if (c.getSubReportInfo() != null) {
					list.add(c);
				}
			}
		}
		return list;
	}

	public Range getRange(String ref) {
		String text = ref;
		int bang = text.lastIndexOf('!');
		if (bang >= 0) {
			text = text.substring(bang + 1);
		}
		NamedObjectNode named = names.searchByName(text);
		if (named == null && book != null) {
			named = book.getNames().searchByName(text);
		}
		if (named != null && named.getRefersToRange() != null) {
			return named.getRefersToRange();
		}
		Range range = new Range(this);
		for (String part : text.split(",")) {
			String[] ends = part.replace("$", "").trim().split(":");
			int[] a = parseRef(ends[0]);
			int[] b = ends.length > 1 ? parseRef(ends[1]) : a;
			if (a == null || b == null) {
				continue;
			}
			range.addBlock(new CellBlockNode(this, a[0], a[1], b[0], b[1]));
		}
		return range;
	}

	private static int[] parseRef(String ref) {
		int i = 0;
		int col = 0;
		String s = ref.toUpperCase();
		while (i < s.length() && Character.isLetter(s.charAt(i))) {
			col = col * 26 + (s.charAt(i) - 'A' + 1);
			i++;
		}
		if (i == 0 || i == s.length()) {
			return null;
		}
		try {
			return new int[] { Integer.parseInt(s.substring(i)) - 1, col - 1 };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Expr getExpr(Cell cell, String formula) {
		return formula == null ? null : new Expr(formula, this);
	}

	public SortedAttributeSpanArray getColSpans() {
		return colSpans;
	}

	public SortedAttributeSpanArray getRowSpans() {
		return rowSpans;
	}

	public MergeBlocks getMerger(boolean create) {
		if (merger == null && create) {
			merger = new MergeBlocks();
		}
		return merger;
	}

	public EmbedhLayer getEmbedments(boolean create) {
		if (embedments == null && create) {
			embedments = new EmbedhLayer(this);
		}
		return embedments;
	}

	public SortedNamedObjectNodeArray getNames() {
		return names;
	}

	public SheetOption getSheetOption() {
		return sheetOption;
	}

	public UserObject getUserObject(String key) {
		return userObjects.get(key);
	}

	public Object getUserObjectValue(String key) {
		UserObject uo = userObjects.get(key);
		return uo == null ? null : uo.getValue();
	}

	public void setUserObject(String key, Object value) {
		userObjects.put(key, new UserObject(key, value));
	}

	public Borders getBorders() {
		return borders;
	}

	public Border getDefaultBorder(boolean vertical) {
		return vertical ? defaultVerticalBorder : defaultHorizontalBorder;
	}

	public void setDefaultBorder(boolean vertical, Border border) {
		if (vertical) {
			defaultVerticalBorder = border;
		} else {
			defaultHorizontalBorder = border;
		}
	}

	public int[] getSecHidedRows() {
		return secHidedRows;
	}

	public void setSecHidedRows(int[] secHidedRows) {
		this.secHidedRows = secHidedRows == null ? new int[0] : secHidedRows;
	}

	public int[] getSecHidedCols() {
		return secHidedCols;
	}

	public void setSecHidedCols(int[] secHidedCols) {
		this.secHidedCols = secHidedCols == null ? new int[0] : secHidedCols;
	}

	public void clearHiddenRowsNCols() {
		secHidedRows = new int[0];
		secHidedCols = new int[0];
	}

	public int getDefColWidth() {
		return defColWidth;
	}

	public void setDefColWidth(int defColWidth) {
		this.defColWidth = defColWidth;
	}

	public int getDefRowHeight() {
		return defRowHeight;
	}

	public void setDefRowHeight(int defRowHeight) {
		this.defRowHeight = defRowHeight;
	}

	public int getOriginalDefColWidth() {
		return originalDefColWidth;
	}

	public int getOriginalDefRowHeight() {
		return originalDefRowHeight;
	}

	public void removeRowsAndCols(int[] delRows, int[] delCols) {
		TreeMap<Integer, Row> kept = new TreeMap<>();
		for (Row r : rows.values()) {
			if (contains(delRows, r.getRow())) {
				continue;
			}
			int newRow = r.getRow() - countBelow(delRows, r.getRow());
			Row nr = new Row(this, newRow);
			for (Cell c : r.cells().values()) {
				if (contains(delCols, c.getCol())) {
					continue;
				}
				int newCol = c.getCol() - countBelow(delCols, c.getCol());
				Cell nc = nr.getCell(newCol, true);
				nc.setValue(c.getValue());
				nc.setText(c.getText());
				nc.setStyle(c.getStyle());
				nc.setHyperLink(c.getHyperLink());
				nc.setExtProps(c.getExtProps(false));
				nc.setDiagonalHeader(c.getDiagonalHeader());
				nc.setSubReportInfo(c.getSubReportInfo());
				nc.setExtendMerge(c.isExtendMerge());
			}
			kept.put(newRow, nr);
		}
		rows.clear();
		rows.putAll(kept);
		rowSpans.removeIndexes(delRows);
		colSpans.removeIndexes(delCols);
		if (merger != null) {
			MergeBlocks nm = new MergeBlocks();
			for (int i = 0; i < merger.size(); i++) {
				CellBlock b = merger.getBlock(i);
				int r1 = b.getRow() - countBelow(delRows, b.getRow());
				int r2 = b.getRow2() - countBelow(delRows, b.getRow2() + 1);
				int c1 = b.getCol() - countBelow(delCols, b.getCol());
				int c2 = b.getCol2() - countBelow(delCols, b.getCol2() + 1);
				if (r2 >= r1 && c2 >= c1 && (r2 > r1 || c2 > c1)) {
					nm.add(new CellBlock(r1, c1, r2, c2));
				}
			}
			merger = nm;
		}
	}

	private static boolean contains(int[] arr, int v) {
		if (arr == null) {
			return false;
		}
		for (int x : arr) {
			if (x == v) {
				return true;
			}
		}
		return false;
	}

	private static int countBelow(int[] arr, int v) {
		int n = 0;
		if (arr != null) {
			for (int x : arr) {
				if (x < v) {
					n++;
				}
			}
		}
		return n;
	}
}
