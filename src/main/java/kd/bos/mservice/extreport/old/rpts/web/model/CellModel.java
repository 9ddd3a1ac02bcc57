/*
 * Describes one report cell: its text, its style and border held both as objects and as integer
 * ids, optional diagonal and tree data, and a list of link entries. The add*Link methods create
 * that list on first use and append one new LinkModel per call, typed as outer, bill, string or
 * inner link. addInnerLink uses the CellInnerLinkModel subclass, which carries a link source
 * instead of hyperlinks.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

import java.util.ArrayList;
import java.util.List;

public class CellModel {
	
	private String value;

	/**
	 * Transient, so serializers that honor the modifier emit only styleID; border and
	 * borderStyleID follow the same pattern.
	 */
	private transient StyleModel style;

	private int styleID;

	private transient BorderStyle border;

	private int borderStyleID;

	private List<LinkModel> linkModels;

	private String cellName;

	private String linkTo;

	private CellTree cellTree;

	private Diagonal diagonal;

	private int col;

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public Diagonal getDiagonal() {
		return diagonal;
	}

	public void setDiagonal(Diagonal diagonal) {
		this.diagonal = diagonal;
	}

	public CellTree getCellTree() {
		return cellTree;
	}

	public void setCellTree(CellTree cellTree) {
		this.cellTree = cellTree;
	}

	public StyleModel getStyle() {
		return style;
	}

	/**
	 * style must be non-null because its id is read at once. Calling setStyleID alone can leave
	 * the id and the object out of step.
	 */
	public void setStyle(StyleModel style) {
		this.style = style;
		this.styleID = style.getId();
	}

	public BorderStyle getBorder() {
		return border;
	}

	/**
	 * Same contract as setStyle: border must be non-null, and borderStyleID is copied from it.
	 */
	public void setBorder(BorderStyle border) {
		this.border = border;
		this.borderStyleID = border.getId();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLinkTo() {
		return linkTo;
	}

	public void setLinkTo(String linkTo) {
		this.linkTo = linkTo;
	}

	public List<LinkModel> getLinkModels() {
		return linkModels;
	}

	public void setLinkModels(List<LinkModel> linkModels) {
		this.linkModels = linkModels;
	}

	public String getCellName() {
		return cellName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}

	// 外链
	public void addHyperLink(List<HyperLink> links) {
		if (linkModels == null) {
			linkModels = new ArrayList<LinkModel>();
		}
		// Each call adds a separate outer-link entry, with no merging. links is copied into the
		// entry's own new list, so a null argument throws NullPointerException.
		LinkModel linkModel = getLinkModel(LinkModel.OUTTER_LINK);
		linkModel.getHyperLinks().addAll(links);
		linkModels.add(linkModel);
	}

	// 单据超链接
	public void addExtHyperLink(List<HyperLink> links) {
		if (linkModels == null) {
			linkModels = new ArrayList<LinkModel>();
		}
		LinkModel linkModel = getLinkModel(LinkModel.BILL_LINK);
		linkModel.getHyperLinks().addAll(links);
		linkModels.add(linkModel);
	}

	// 字符串超链接
	public void addStringLink(String linkTo, String AliasName) {
		if (linkModels == null) {
			linkModels = new ArrayList<LinkModel>();
		}
		LinkModel linkModel = getLinkModel(LinkModel.STRING_LINK);
		HyperLink link = new HyperLink();
		link.setType(HyperLink.TargetType.STRING_LINK);
		link.setReportName(linkTo);
		link.setDefaultLink(false);
		link.setReportAlias(AliasName);
		linkModel.getHyperLinks().add(link);
		linkModels.add(linkModel);
	}

	public int getStyleID() {
		return styleID;
	}

	public void setStyleID(int styleID) {
		this.styleID = styleID;
	}

	public int getBorderStyleID() {
		return borderStyleID;
	}

	public void setBorderStyleID(int borderStyleID) {
		this.borderStyleID = borderStyleID;
	}

	public void addInnerLink(String linkSrc) {
		if (linkModels == null) {
			linkModels = new ArrayList<LinkModel>();
		}
		// Inner-link entries carry only the source string; getHyperLinks on them stays null.
		CellInnerLinkModel linkModel = new CellInnerLinkModel();
		linkModel.setLinkType(LinkModel.INNER_LINK);
		linkModel.setLinkSrc(linkSrc);
		linkModels.add(linkModel);
	}

	/**
	 * Returns a typed entry with an empty, mutable hyperlink list, so callers can add to it
	 * straight away.
	 */
	private LinkModel getLinkModel(String linkType) {
		LinkModel linkModel = new LinkModel();
		linkModel.setLinkType(linkType);
		linkModel.setHyperLinks(new ArrayList<HyperLink>());
		return linkModel;
	}

	public static class CellInnerLinkModel extends LinkModel {
		private String linkSrc;

		@Override
		public String getLinkType() {
			return linkType;
		}

		@Override
		public void setLinkType(String linkType) {
			this.linkType = linkType;
		}

		public String getLinkSrc() {
			return linkSrc;
		}

		public void setLinkSrc(String linkSrc) {
			this.linkSrc = linkSrc;
		}

	}

}
