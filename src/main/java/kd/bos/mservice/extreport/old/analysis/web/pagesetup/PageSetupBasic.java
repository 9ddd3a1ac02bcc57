/*
 * Mutable implementation of PageSetup that PageSetupFactory fills from request parameters or from
 * a SetupModel. A new instance describes portrait iso-a4 paper with a margin of 15 on every side,
 * an empty caption, no slicer, row-first order and a fresh ZoomScaleModel. The header and footer
 * row lists stay null until they are set. Setters store values as given, without checks; the
 * factory validates margins against paper size.
 */
package kd.bos.mservice.extreport.old.analysis.web.pagesetup;

import com.dornemex.cosmic.ctrl.swing.KDFont;

import java.awt.Font;
import java.util.List;

import kd.bos.mservice.extreport.runtime.model.vo.ZoomScaleModel;
import kd.bos.mservice.extreport.runtime.util.PageSetupUtil;

/**
 * 页面打印设置模型，主要处理用户选择的页面打印设置
 * 
 * 
 */
public class PageSetupBasic implements PageSetup {
	private String caption = "";
	private boolean showSlicer = false;

	private int paperMaginLeft = 15;
	private int paperMaginTop = 15;
	private int paperMaginRight = 15;
	private int paperMaginBottom = 15;
	/**
	 * Default width and height come from PageSetupUtil's iso-a4 dimension, cut to int by the cast.
	 */
	private int paperSizeWidth = (int) PageSetupUtil.getPaperSize("iso-a4").getWidth();// 默认A4纸宽
	private int paperSizeHeight = (int) PageSetupUtil.getPaperSize("iso-a4").getHeight();// 默认A4纸高
	private String paperSize = "iso-a4";
	private boolean paperOrientation = false;// 默认纵向

	/**
	 * Null unless setListHeaderRow or setListFooterRow is called; the map-based factory path never
	 * sets them.
	 */
	private List<String[]> listHeaderRow;
	private List<String[]> listFooterRow;

	private ZoomScaleModel scaleModel = new ZoomScaleModel();
	
	private boolean isRowFirst = true ;

	@Override
	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public boolean isShowSlicer() {
		return showSlicer;
	}

	public void setShowSlicer(boolean showSlicer) {
		this.showSlicer = showSlicer;
	}

	public void setPaperMaginLeft(int maginLeft) {
		this.paperMaginLeft = maginLeft;
	}

	public void setPaperMaginTop(int maginTop) {
		this.paperMaginTop = maginTop;
	}

	public void setPaperMaginRight(int maginRight) {
		this.paperMaginRight = maginRight;
	}

	public void setPaperMaginBottom(int maginBottom) {
		this.paperMaginBottom = maginBottom;
	}

	public int getPaperMaginBottom() {
		return paperMaginBottom;
	}

	public int getPaperMaginLeft() {
		return paperMaginLeft;
	}

	public int getPaperMaginRight() {
		return paperMaginRight;
	}

	public int getPaperMaginTop() {
		return paperMaginTop;
	}

	public int getPaperSizeHeight() {
		return paperSizeHeight;
	}

	public int getPaperSizeWidth() {
		return paperSizeWidth;
	}

	public List<String[]> getListHeaderRow() {
		return listHeaderRow;
	}

	public List<String[]> getListFooterRow() {
		return listFooterRow;
	}

	public ZoomScaleModel getZoomScaleModel() {
		return scaleModel;
	}

	public void setScaleModel(ZoomScaleModel scaleModel) {
		this.scaleModel = scaleModel;
	}

	public void setListHeaderRow(List<String[]> listHeaderRow) {
		this.listHeaderRow = listHeaderRow;
	}

	public void setListFooterRow(List<String[]> listFooterRow) {
		this.listFooterRow = listFooterRow;
	}

	public void setPaperSizeWidth(int paperSizeWidth) {
		this.paperSizeWidth = paperSizeWidth;
	}

	public void setPaperSizeHeight(int paperSizeHeight) {
		this.paperSizeHeight = paperSizeHeight;
	}

	/**
	 * Swaps width and height without touching paperOrientation, so callers must set that flag as
	 * well. It is not idempotent: 100 by 200 becomes 200 by 100, and a second call restores 100 by
	 * 200.
	 */
	public void setLandScape() {
		int temp = this.paperSizeWidth;
		this.paperSizeWidth = this.paperSizeHeight;
		this.paperSizeHeight = temp;
	}

	@Override
	public Font getCaptionFont() {
		// Returns a new fixed plain 18-point font on every call; the caption text has no effect on
		// it.
		return new KDFont("宋体", Font.PLAIN, 18);
	}

	@Override
	public String getPaperSize() {
		return paperSize;
	}

	/**
	 * Stores only the name; width and height are not updated from it, and the factory sets them
	 * separately.
	 */
	public void setPaperSize(String ps) {
		this.paperSize = ps;
	}

	@Override
	public boolean getPaperOrientation() {
		return this.paperOrientation;
	}

	public void setPaperOrientation(boolean o) {
		this.paperOrientation = o;
	}

	@Override
	public boolean isRowFirst() {
		return isRowFirst;
	}

	public void setRowFirst(boolean isRowFirst) {
		this.isRowFirst = isRowFirst;
	}
}
