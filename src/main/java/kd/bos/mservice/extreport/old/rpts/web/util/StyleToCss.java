/*
 * Converts a cell Style into two web models: a StyleModel for font, colour, alignment and text
 * layout, and a BorderStyle for the four sides. Static lookup tables map alignment codes and pen
 * styles to CSS keywords. Both methods cache their result in BeanFactory's style map under an id
 * taken from the style's hash, shifted by 37 for opaque rendering so both variants of one style
 * get separate entries. A cache hit returns the stored model without rebuilding it.
 */
package kd.bos.mservice.extreport.old.rpts.web.util;

import com.dornemex.cosmic.ctrl.extcommon.util.ObjectCache;
import com.dornemex.cosmic.ctrl.kdf.util.style.PenStyle;
import com.dornemex.cosmic.ctrl.kdf.util.style.Style;
import com.dornemex.cosmic.ctrl.kdf.util.style.StyleParser;
import com.dornemex.cosmic.ctrl.kdf.util.style.Styles;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import kd.bos.mservice.extreport.old.rpts.web.model.BorderStyle;
import kd.bos.mservice.extreport.old.rpts.web.model.StyleModel;

/**
 * 将单元格样式转换为css样式模型，并按样式id缓存
 */
public class StyleToCss {
	
	
	/**
	 * Horizontal codes 0 and 1 both map to left; any code not listed yields a null text-align.
	 */
	private static Map<Integer, String> textAlign = new HashMap<Integer, String>();
	/**
	 * Vertical codes 1 to 3 only; any other code gives a null vertical-align.
	 */
	private static Map<Integer, String> verticalMap;
	/**
	 * One map holds both side keys and pen styles mapped to CSS words; several pens share a word,
	 * so continuous and dash-dot become dotted and dash-dot-dot becomes dashed, and an unlisted
	 * pen gives null.
	 */
	private static Map<Object, String> borderKeys;
	
	static{
		textAlign.put(ObjectCache.getInteger(0), "left");
		textAlign.put(ObjectCache.getInteger(1), "left");
		textAlign.put(ObjectCache.getInteger(2),"center");
		textAlign.put(ObjectCache.getInteger(3),"right");
		
		verticalMap=new HashMap<Integer, String>();
		verticalMap.put(ObjectCache.getInteger(1),"top");
		verticalMap.put(ObjectCache.getInteger(2),"middle");
		verticalMap.put(ObjectCache.getInteger(3),"bottom");
		
		borderKeys = new HashMap<Object, String>();
		borderKeys.put(Styles.Position.LEFT,"border-left");
		borderKeys.put(Styles.Position.RIGHT,"border-right");
		borderKeys.put(Styles.Position.TOP,"border-top");
		borderKeys.put(Styles.Position.BOTTOM,"border-bottom");
		borderKeys.put(PenStyle.PS_SOLID,"solid");
		borderKeys.put(PenStyle.PS_DOT,"dotted");
		borderKeys.put(PenStyle.PS_CONTINUOUS,"dotted");
		borderKeys.put(PenStyle.PS_DASH,"dashed");
		borderKeys.put(PenStyle.PS_DASHDOTDOT,"dashed");
		borderKeys.put(PenStyle.PS_DASHDOT,"dotted");
	}
	
	public static StyleModel getCssStyle(Style style, boolean isOpaque) {
		int styleHashCode = style.hashCode();
		// Example: a style hash of 1000 gives id 963 when opaque and 1000 otherwise.
		int id = isOpaque ? styleHashCode-37 : styleHashCode;
		
		StyleModel cssStyle = BeanFactory.getStyleMap().getStyle(id);
		if(null==cssStyle) {
			cssStyle  = new StyleModel();
			cssStyle.setFontName(style.getFontName());
			cssStyle.setFontSize(style.getFontSize());
			cssStyle.setBold(style.isBold());
			cssStyle.setItalic(style.isItalic());
			cssStyle.setUnderLine(style.isUnderline());
			cssStyle.setLineThrough(style.isStrikeThrough());
			// The opacity flag is passed into each colour conversion, which is why it forms part
			// of the cache id.
			cssStyle.setColor(StyleParser.colorToRGBA(style.getFontColor(), isOpaque));
			cssStyle.setBackgroundColor(StyleParser.colorToRGBA(style.getBackground(), isOpaque));
			cssStyle.setTextAlign(textAlign.get(style.getHorizontalAlign().getValue()));
			cssStyle.setVerticalAlign(verticalMap.get(style.getVerticalAlign().getValue()));
			cssStyle.setWrapText(style.isWrapText());
			cssStyle.setIndentation(style.getIndentation());
			cssStyle.setRotation(style.getRotation());
			cssStyle.setVerticalText(style.isVerticalText());
			cssStyle.setShrinkText(style.isShrinkText());
			cssStyle.setId(id);
			BeanFactory.getStyleMap().putStyle(id, cssStyle);
		}
		
		return cssStyle;
	}
	
	public static BorderStyle getCssBorder(Style style, boolean isOpaque) {
		int styleHashCode = style.hashCode();
		int id = isOpaque ? styleHashCode-37 : styleHashCode;
		
		// Borders use the same id scheme but a separate cache from text styles.
		BorderStyle cssBorder = BeanFactory.getStyleMap().getBorderStyle(id);
		if(null==cssBorder) {
			cssBorder = new BorderStyle();

			// The background is kept so that sides with no width can be drawn in the fill colour.
			Color background = style.getBackground();

			cssBorder.setLeftColor(StyleParser.colorToRGBA(style.getBorderColor(Styles.Position.LEFT), isOpaque));
			String leftName = getBorderLineStyleName(style,Styles.Position.LEFT);
			// A line style named TrigramHollow becomes a CSS double border whatever its pen;
			// otherwise the pen lookup decides, and may give null.
			if (leftName != null && leftName.equals("TrigramHollow")) {
				cssBorder.setLeftPen("double");
			} else {
				cssBorder.setLeftPen(borderKeys.get(style.getBorderPenStyle(Styles.Position.LEFT)));
			}

			int leftWidth = style.getBorderLineStyle(Styles.Position.LEFT).getWidth();
			// In opaque mode a zero-width side becomes a 1px border in the background colour, so
			// it takes up a pixel but blends with the fill; otherwise it stays 0 with its own
			// colour.
			if (leftWidth==0&&isOpaque){
				leftWidth = 1;
				cssBorder.setLeftColor(StyleParser.colorToRGBA(background, isOpaque));
			}

			cssBorder.setLeftWidth(leftWidth);

			// The right, top and bottom sides repeat the left side's pen, TrigramHollow and
			// zero-width rules.
			cssBorder.setRightColor(StyleParser.colorToRGBA(style.getBorderColor(Styles.Position.RIGHT), isOpaque));
			String rightName = getBorderLineStyleName(style,Styles.Position.RIGHT);
			if (rightName != null && rightName.equals("TrigramHollow")) {
				cssBorder.setRightPen("double");
			} else {
				cssBorder.setRightPen(borderKeys.get(style.getBorderPenStyle(Styles.Position.RIGHT)));
			}

			int rightWidth = style.getBorderLineStyle(Styles.Position.RIGHT).getWidth();
			if (rightWidth==0&&isOpaque){
				rightWidth = 1;
				cssBorder.setRightColor(StyleParser.colorToRGBA(background, isOpaque));
			}

			cssBorder.setRightWidth(rightWidth);

			cssBorder.setTopColor(StyleParser.colorToRGBA(style.getBorderColor(Styles.Position.TOP), isOpaque));
			String topName = getBorderLineStyleName(style,Styles.Position.TOP);
			if (topName != null && topName.equals("TrigramHollow")) {
				cssBorder.setTopPen("double");
			} else {
				cssBorder.setTopPen(borderKeys.get(style.getBorderPenStyle(Styles.Position.TOP)));
			}

			int topWidth = style.getBorderLineStyle(Styles.Position.TOP).getWidth();
			if (topWidth==0&&isOpaque){
				topWidth = 1;
				cssBorder.setTopColor(StyleParser.colorToRGBA(background, isOpaque));
			}

			cssBorder.setTopWidth(topWidth);

			cssBorder.setBottomColor(StyleParser.colorToRGBA(style.getBorderColor(Styles.Position.BOTTOM), isOpaque));
			String bottomName = getBorderLineStyleName(style,Styles.Position.BOTTOM);
			if (bottomName != null && bottomName.equals("TrigramHollow")) {
				cssBorder.setBottomPen("double");
			} else {
				cssBorder.setBottomPen(borderKeys.get(style.getBorderPenStyle(Styles.Position.BOTTOM)));
			}
			int bottomWidth = style.getBorderLineStyle(Styles.Position.BOTTOM).getWidth();
			if (bottomWidth==0&&isOpaque){
				bottomWidth = 1;
				cssBorder.setBottomColor(StyleParser.colorToRGBA(background, isOpaque));
			}

			cssBorder.setBottomWidth(bottomWidth);

			// The id is stored on the model and used as the cache key, so later calls for the same
			// style and opacity return this object.
			cssBorder.setId(id);
			BeanFactory.getStyleMap().putBorderStyle(id, cssBorder);
		}
		
		return cssBorder;
	}

	/**
	 * May return null; callers test for null before comparing names.
	 */
	private static String getBorderLineStyleName(Style style,Styles.Position p){
		return style.getBorderLineStyle(p).getName();
	}

}
