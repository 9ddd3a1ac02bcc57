// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.style.Style.
package com.dornemex.cosmic.ctrl.kdf.util.style;

import java.awt.Color;
import java.io.Serializable;

/** A cell's effective style: its attributes, with the defaults for those not set. */
public class Style implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String DEFAULT_FONT_NAME = "宋体";
	public static final int DEFAULT_FONT_SIZE = 9;

	private final ShareStyleAttributes attributes;

	public Style(StyleAttributes attributes) {
		this.attributes = attributes instanceof ShareStyleAttributes ? (ShareStyleAttributes) attributes
				: new ShareStyleAttributes(attributes);
	}

	public ShareStyleAttributes getAttributes() {
		return attributes;
	}

	private Object get(int index) {
		return attributes.getAttribute(index);
	}

	private boolean flag(int index) {
		return Boolean.TRUE.equals(get(index));
	}

	private int number(int index, int dflt) {
		Object v = get(index);
		return v instanceof Number ? ((Number) v).intValue() : dflt;
	}

	public boolean isEmpty() {
		return attributes.isEmpty();
	}

	public String getFontName() {
		Object v = get(StyleAttributes.FONT_NAME);
		return v == null ? DEFAULT_FONT_NAME : (String) v;
	}

	public int getFontSize() {
		return number(StyleAttributes.FONT_SIZE, DEFAULT_FONT_SIZE);
	}

	public boolean isBold() {
		return flag(StyleAttributes.BOLD);
	}

	public boolean isItalic() {
		return flag(StyleAttributes.ITALIC);
	}

	public boolean isUnderline() {
		return flag(StyleAttributes.UNDERLINE);
	}

	public boolean isStrikeThrough() {
		return flag(StyleAttributes.STRIKE_THROUGH);
	}

	public Color getFontColor() {
		Object v = get(StyleAttributes.FONT_COLOR);
		return v == null ? Color.BLACK : (Color) v;
	}

	/** The fill colour, or null when the cell has none. */
	public Color getBackground() {
		return (Color) get(StyleAttributes.BACKGROUND);
	}

	public Styles.HorizontalAlignment getHorizontalAlign() {
		Object v = get(StyleAttributes.HORIZONTAL_ALIGN);
		return v == null ? Styles.HorizontalAlignment.UNDEFINE : (Styles.HorizontalAlignment) v;
	}

	public Styles.VerticalAlignment getVerticalAlign() {
		Object v = get(StyleAttributes.VERTICAL_ALIGN);
		return v == null ? Styles.VerticalAlignment.MIDDLE : (Styles.VerticalAlignment) v;
	}

	public boolean isWrapText() {
		return flag(StyleAttributes.WRAP_TEXT);
	}

	public int getIndentation() {
		return number(StyleAttributes.INDENTATION, 0);
	}

	public int getRotation() {
		return number(StyleAttributes.ROTATION, 0);
	}

	public boolean isVerticalText() {
		return flag(StyleAttributes.VERTICAL_TEXT);
	}

	public boolean isShrinkText() {
		return flag(StyleAttributes.SHRINK_TEXT);
	}

	public Color getBorderColor(Styles.Position p) {
		Object v = get(StyleAttributes.borderIndex(p, 0));
		return v == null ? Color.BLACK : (Color) v;
	}

	public PenStyle getBorderPenStyle(Styles.Position p) {
		Object v = get(StyleAttributes.borderIndex(p, 1));
		return v == null ? PenStyle.PS_SOLID : (PenStyle) v;
	}

	public LineStyle getBorderLineStyle(Styles.Position p) {
		Object v = get(StyleAttributes.borderIndex(p, 2));
		return v == null ? LineStyle.NULL_LINE : (LineStyle) v;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Style && attributes.equals(((Style) o).attributes);
	}

	@Override
	public int hashCode() {
		return attributes.hashCode();
	}
}
