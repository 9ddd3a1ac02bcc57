// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.Cell.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;

import com.dornemex.cosmic.ctrl.ext.subrpt.SubReportInfo;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kdf.util.style.Style;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtProps;

public class Cell implements Serializable, ICalculable {
	private static final long serialVersionUID = 1L;

	private final Sheet sheet;
	private final int row;
	private final int col;
	private Variant value;
	private String text;
	private Style style;
	private HyperLink hyperLink;
	private ExtProps extProps;
	private CellBlock merge;
	private boolean extendMerge;
	private DiagonalHeader diagonalHeader;
	private SubReportInfo subReportInfo;
	private boolean needRecalc = true;

	public static class HyperLink implements Serializable {
		private static final long serialVersionUID = 1L;
		private String linkTo;

		public HyperLink(String linkTo) {
			this.linkTo = linkTo;
		}

		public String getLinkTo() {
			return linkTo;
		}
	}

	public Cell(Sheet sheet, int row, int col) {
		this.sheet = sheet;
		this.row = row;
		this.col = col;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public Variant getValue() {
		return value;
	}

	public void setValue(Variant value) {
		this.value = value;
	}

	public String getText() {
		if (text != null) {
			return text;
		}
		return value == null || value.getValue() == null ? "" : value.toString();
	}

	public void setText(String text) {
		this.text = text;
	}

	// the cell's style: its own, else the one it takes from its row, column or sheet
	public Style getStyle() {
		return style != null || sheet == null ? style : sheet.getCellDisplayStyle(row, col);
	}

	Style getOwnStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public Style getDisplayStyle() {
		return sheet == null ? style : sheet.getCellDisplayStyle(row, col);
	}

	public HyperLink getHyperLink() {
		return hyperLink;
	}

	public void setHyperLink(HyperLink hyperLink) {
		this.hyperLink = hyperLink;
	}

	public ExtProps getExtProps(boolean create) {
		if (extProps == null && create) {
			extProps = new ExtProps(this);
		}
		return extProps;
	}

	public void setExtProps(ExtProps extProps) {
		this.extProps = extProps;
	}

	public CellBlock getMerge(boolean lookInSheet) {
		if (merge == null && lookInSheet && sheet != null) {
			MergeBlocks blocks = sheet.getMerger(false);
			if (blocks != null) {
				return blocks.getBlockAt(row, col);
			}
		}
		return merge;
	}

	public void setMerge(CellBlock merge) {
		this.merge = merge;
	}

	public boolean isFirstMergedCell() {
		CellBlock block = getMerge(true);
		return block != null && block.getRow() == row && block.getCol() == col;
	}

	public boolean isExtendMerge() {
		return extendMerge;
	}

	public void setExtendMerge(boolean extendMerge) {
		this.extendMerge = extendMerge;
	}

	public DiagonalHeader getDiagonalHeader() {
		return diagonalHeader;
	}

	public void setDiagonalHeader(DiagonalHeader diagonalHeader) {
		this.diagonalHeader = diagonalHeader;
	}

	public SubReportInfo getSubReportInfo() {
		return subReportInfo;
	}

	public void setSubReportInfo(SubReportInfo subReportInfo) {
		this.subReportInfo = subReportInfo;
	}

	public boolean isNeedRecalc() {
		return needRecalc;
	}

	public void setNeedRecalc(boolean needRecalc) {
		this.needRecalc = needRecalc;
	}

	public String getName(boolean absolute, boolean withSheetName) {
		String c = CellBlock.colName(col);
		String r = String.valueOf(row + 1);
		String name = absolute ? "$" + c + "$" + r : c + r;
		return withSheetName && sheet != null ? sheet.getSheetName() + "!" + name : name;
	}
}
