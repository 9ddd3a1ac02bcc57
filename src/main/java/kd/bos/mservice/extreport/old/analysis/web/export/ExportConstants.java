/*
 * Collects the parameter-map keys and default values for report export and page setup.
 * PageSetupFactory.buildPageSetup(Map) reads the same key strings as literals, so changing a key
 * here means changing it there too.
 */
package kd.bos.mservice.extreport.old.analysis.web.export;

public class ExportConstants {
	public final static String EXPORT_TYPE = "exportType";
	public final static String EXPORT_MEGER = "isMegerExport";
	public final static String EXPORT_CAPTION = "caption";
	public final static String EXPORT_SHOW_SLICER = "showSlicer";

	public final static String EXPORT_PAPER_SIZE = "paperSize";
	public final static String EXPORT_PAPER_IS_LANDSCAPE = "IsLandScape";// 是否为横向打印
	public final static String EXPORT_PAPER_SIZE_WIDTH = "paperWidth";
	public final static String EXPORT_PAPER_SIZE_HEIGHT = "paperHeight";

	public final static String EXPORT_PAPER_MAGIN_LEFT = "paperMaginLeft";
	public final static String EXPORT_PAPER_MAGIN_TOP = "paperMaginTop";
	public final static String EXPORT_PAPER_MAGIN_RIGHT = "paperMaginRight";
	public final static String EXPORT_PAPER_MAGIN_BOTTOM = "paperMaginBottom";
	/**
	 * Matches the 15 that each margin field of PageSetupBasic starts with.
	 */
	public final static int EXPORT_PAPER_MAGGIN_DEFAULT = 15;
	/**
	 * The factory compares against this value ignoring case, and selecting it makes paperWidth and
	 * paperHeight required.
	 */
	public final static String EXPORT_PAPER_SIZE_CUSTOM = "custom";
	public final static String EXPORT_PAPER_SIZE_DEFAULT = "iso-a4";
	
	public final static String EXPORT_PAPER_EXPORT_SETTING="exportSetting";
	public final static String EXPORT_PAPER_EXPORT_CONFIG="exportConfig";
}
