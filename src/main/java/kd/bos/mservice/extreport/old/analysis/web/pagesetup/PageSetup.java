/*
 * Read-only view of a page print setup: caption, slicer flag, paper size and margins as whole
 * numbers, orientation, header and footer rows, zoom scale and row-first order. PageSetupFactory
 * builds it as a PageSetupBasic.
 */
package kd.bos.mservice.extreport.old.analysis.web.pagesetup;

import java.awt.Font;
import java.util.List;

import kd.bos.mservice.extreport.runtime.model.vo.ZoomScaleModel;

public interface PageSetup {

	public String getCaption();

	public Font getCaptionFont();

	public boolean isShowSlicer();

	public int getPaperSizeWidth();

	public int getPaperSizeHeight();

	public int getPaperMaginLeft();

	public int getPaperMaginTop();

	public int getPaperMaginRight();

	public int getPaperMaginBottom();

	public String getPaperSize();

	/**
	 * True means landscape.
	 */
	public boolean getPaperOrientation();

	public List<String[]> getListHeaderRow();

	public List<String[]> getListFooterRow();

	public ZoomScaleModel getZoomScaleModel();
	
	public boolean isRowFirst();
}
