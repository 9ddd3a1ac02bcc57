/*
 * Turns user page-setup input into a validated PageSetupBasic, either from a string map of request
 * parameters or from a SetupModel. The map path starts from the A4 portrait defaults and
 * overwrites only the keys that are present and non-empty. It resolves the paper size through
 * PageSetupUtil or from custom dimensions, parses the margins, then rejects margins that leave no
 * printable width or height. Failures surface as a PageSetupException with a localized message,
 * except an unknown paper name, whose message is fixed English.
 */
package kd.bos.mservice.extreport.old.analysis.web.pagesetup;

import java.awt.Dimension;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.runtime.exception.PageSetupException;
import kd.bos.mservice.extreport.runtime.model.vo.SetupModel;
import kd.bos.mservice.extreport.runtime.util.PageSetupUtil;

/**
 * 页面打印设置的工厂构造类
 * 
 * 
 */
public class PageSetupFactory {
	public static PageSetup buildPageSetup(Map<String, String> param) throws PageSetupException {
		PageSetupBasic pageSetup = new PageSetupBasic();
		// 设置Caption
		String caption = param.get("caption");
		if (caption != null && !caption.equals(""))
			pageSetup.setCaption(caption);
		// 设置是否显示Slicer
		String showSlicer = param.get("showSlicer");
		// Calling equalsIgnoreCase on the literal makes a missing key simply false; only a
		// case-insensitive "true" turns the slicer on.
		if ("true".equalsIgnoreCase(showSlicer))// 默认是不显示slicer
			pageSetup.setShowSlicer(true);
		// 设置纸张大小
		String paperSize = param.get("paperSize");
		if (paperSize != null && !paperSize.equals("")) {
			setPaperSize(paperSize, pageSetup, param);
			// The name is stored only after setPaperSize succeeds, because that method throws
			// first on a bad name or custom size; an absent or empty value keeps iso-a4.
			pageSetup.setPaperSize(paperSize);
		}
		// 设置页边距
		PageSetupFactory.setPaperMagin(pageSetup, param);
		// Margins that meet or exceed the page are rejected: width 100 with left 50 and right 50
		// gives 100 >= 100, which throws. These checks use the dimensions as they stand before the
		// landscape swap below.
		if (pageSetup.getPaperMaginLeft() + pageSetup.getPaperMaginRight() >= pageSetup.getPaperSizeWidth()) {
			String msg = MserviceRptMessages.getMLS("horizontalMarginsLargerThanPageWidth", "纸张横向边距大于页宽，请调整页边距!");
			throw new PageSetupException(msg);
		}
		if (pageSetup.getPaperMaginTop() + pageSetup.getPaperMaginBottom() >= pageSetup.getPaperSizeHeight()) {
			String msg = MserviceRptMessages.getMLS("verticalMarginsLargerThanPageHeight", "纸张纵向边距大于页高，请调整页边距!");
			throw new PageSetupException(msg);
		}
		// 设置页面打印方式
		String paperOrientation = param.get("IsLandScape");
		if ("true".equalsIgnoreCase(paperOrientation)) {
			// The value has already matched "true", so parseBoolean yields true here; width and
			// height are then swapped.
			pageSetup.setPaperOrientation(Boolean.parseBoolean(paperOrientation));
			pageSetup.setLandScape();
		}
		return pageSetup;
	}

	/**
	 * Copies a SetupModel into a PageSetupBasic, rounding each margin and paper dimension to the
	 * nearest whole number. Here the landscape swap happens before the checks, so they run against
	 * the swapped width and height.
	 */
	public static PageSetup buildPageSetup(SetupModel setupModel) throws PageSetupException {
		PageSetupBasic pageSetup = new PageSetupBasic();
		// 设置页边距
		pageSetup.setPaperMaginBottom(Math.round(setupModel.getMarginBottom()));
		pageSetup.setPaperMaginLeft(Math.round(setupModel.getMarginLeft()));
		pageSetup.setPaperMaginRight(Math.round(setupModel.getMarginRight()));
		pageSetup.setPaperMaginTop(Math.round(setupModel.getMarginTop()));
		// 设置纸张大小
		pageSetup.setPaperSizeHeight(Math.round(setupModel.getPaperHeight()));
		pageSetup.setPaperSizeWidth(Math.round(setupModel.getPaperWidth()));
		// 设置页面打印方式
		if (setupModel.isLandscape()) {
			pageSetup.setPaperOrientation(true);
			pageSetup.setLandScape();
		}
		// Plain setters take the lists and the scale model, so the result keeps the very objects
		// the SetupModel getters return.
		pageSetup.setListFooterRow(setupModel.getListFooterRow());
		pageSetup.setListHeaderRow(setupModel.getListHeaderRow());
		pageSetup.setScaleModel(setupModel.getScaleModel());
		pageSetup.setRowFirst(setupModel.isRowFirst());

		if (pageSetup.getPaperMaginLeft() + pageSetup.getPaperMaginRight() >= pageSetup.getPaperSizeWidth()) {
			String msg = MserviceRptMessages.getMLS("horizontalMarginsLargerThanPageWidth", "纸张横向边距大于页宽，请调整页边距!");
			throw new PageSetupException(msg);
		}
		if (pageSetup.getPaperMaginTop() + pageSetup.getPaperMaginBottom() >= pageSetup.getPaperSizeHeight()) {
			String msg = MserviceRptMessages.getMLS("verticalMarginsLargerThanPageHeight", "纸张纵向边距大于页高，请调整页边距!");
			throw new PageSetupException(msg);
		}
		return pageSetup;
	}

	private static void setPaperSize(String paperSize, PageSetupBasic pageSetup, Map<String, String> param) throws PageSetupException {
		Dimension dimPaper = null;
		// A custom size needs both paperWidth and paperHeight. Each is parsed as a float and cut
		// toward zero, so "210.9" gives 210 and "0.5" gives 0, which the positive check rejects.
		// An empty value makes parseFloat throw, which reports the format message.
		if (paperSize.equalsIgnoreCase("custom")) {
			String width = param.get("paperWidth");
			String height = param.get("paperHeight");
			if (width == null || height == null) {
				String msg = MserviceRptMessages.getMLS("missingWidthAndHeightOfPaper", "缺少自定义纸张的宽高定义!");
				throw new PageSetupException(msg);
			}
			try {
				int nWidth = (int) Float.parseFloat(width);
				int nHeight = (int) Float.parseFloat(height);
				if (nWidth <= 0 || nHeight <= 0) {
					String msg = MserviceRptMessages.getMLS("lengthAndWidthMustBeGreaterThan0", "自定义纸张的长宽定义必须大于0!");
					// This exception passes through the catch below, which handles only
					// NumberFormatException.
					throw new PageSetupException(msg);
				}
				dimPaper = new Dimension(nWidth, nHeight);
			} catch (NumberFormatException e) {
				String msg = MserviceRptMessages.getMLS("lengthAndWidthFormatMustBeNumeric", "纸张的长宽格式不正确，必须为数值!");
				throw new PageSetupException(msg);
			}
		} else {
			dimPaper = PageSetupUtil.getPaperSize(paperSize);
			// 如果paperSize不为custom，但是又是不支持的值，则抛出异常
			if (dimPaper == null)
				throw new PageSetupException("unsupport paperSize name " + paperSize + "!");
		}
		if (dimPaper != null) {
			pageSetup.setPaperSizeWidth((int) dimPaper.getWidth());
			pageSetup.setPaperSizeHeight((int) dimPaper.getHeight());
		}
	}

	/**
	 * Parses one margin with the same truncation, so "-0.5" becomes 0 and passes while "-1" is
	 * rejected; maginType fills the #1 placeholder of the message.
	 */
	private static int parseMagin(String strMagin, String maginType) throws PageSetupException {
		int ret = 0;
		try {
			ret = (int) Float.parseFloat(strMagin);
		} catch (NumberFormatException e) {
			String msg = MserviceRptMessages.getMLS("marginDefinitionFormatMustBeNumeric", "纸张的#1边距定义格式不对，必须为数值!");
			msg = msg.replace("#1", maginType);
			throw new PageSetupException(msg);
		}
		if (ret < 0) {
			String msg = MserviceRptMessages.getMLS("marginDefinitionCannotBeNegative", "纸张的#1边距定义不能为负数!");
			msg = msg.replace("#1", maginType);
			throw new PageSetupException(msg);
		}
		return ret;
	}

	/**
	 * Each side is optional: an absent or empty value keeps the current margin, which is 15 on a
	 * fresh instance.
	 */
	private static void setPaperMagin(PageSetupBasic pageSetup, Map<String, String> param) throws PageSetupException {
		String paperMaginLeft = param.get("paperMaginLeft");
		if (paperMaginLeft != null && !paperMaginLeft.equals(""))
			pageSetup.setPaperMaginLeft(parseMagin(paperMaginLeft, MserviceRptMessages.getMLS("左", "left")));

		String paperMaginTop = param.get("paperMaginTop");
		if (paperMaginTop != null && !paperMaginTop.equals(""))
			pageSetup.setPaperMaginTop(parseMagin(paperMaginTop, MserviceRptMessages.getMLS("上", "top")));

		String paperMaginRight = param.get("paperMaginRight");
		if (paperMaginRight != null && !paperMaginRight.equals(""))
			pageSetup.setPaperMaginRight(parseMagin(paperMaginRight, MserviceRptMessages.getMLS("右", "right")));

		String paperMaginBottom = param.get("paperMaginBottom");
		if (paperMaginBottom != null && !paperMaginBottom.equals(""))
			pageSetup.setPaperMaginBottom(parseMagin(paperMaginBottom, MserviceRptMessages.getMLS("下", "bottom")));
	}
}
