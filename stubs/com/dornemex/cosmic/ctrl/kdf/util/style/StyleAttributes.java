// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.style.StyleAttributes.
package com.dornemex.cosmic.ctrl.kdf.util.style;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;

/** Style attributes by index (see the constants); an unset attribute is null and falls back to the default. */
public class StyleAttributes implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int FONT_NAME = 0;
	public static final int FONT_SIZE = 1;
	public static final int BOLD = 2;
	public static final int ITALIC = 3;
	public static final int UNDERLINE = 4;
	public static final int STRIKE_THROUGH = 5;
	public static final int FONT_COLOR = 6;
	public static final int BACKGROUND = 7;
	public static final int HORIZONTAL_ALIGN = 8;
	public static final int VERTICAL_ALIGN = 9;
	public static final int WRAP_TEXT = 10;
	public static final int INDENTATION = 11;
	public static final int ROTATION = 12;
	public static final int VERTICAL_TEXT = 13;
	public static final int SHRINK_TEXT = 14;
	/** Border attributes start here: for each Position, colour, pen style and line style. */
	public static final int BORDER_BASE = 15;
	public static final int COUNT = BORDER_BASE + Styles.Position.values().length * 3;

	protected final Object[] values;

	public StyleAttributes() {
		values = new Object[COUNT];
	}

	public StyleAttributes(StyleAttributes other) {
		values = other == null ? new Object[COUNT] : other.values.clone();
	}

	public static int borderIndex(Styles.Position p, int part) {
		return BORDER_BASE + p.ordinal() * 3 + part;
	}

	public Object getAttribute(int index) {
		return values[index];
	}

	public void setAttribute(int index, Object value) {
		values[index] = value;
	}

	public boolean isFull() {
		for (Object v : values) {
			if (v == null) {
				return false;
			}
		}
		return true;
	}

	public boolean isEmpty() {
		for (Object v : values) {
			if (v != null) {
				return false;
			}
		}
		return true;
	}

	/** Takes the attributes of other among the first bitCount ones: all of them if override, else the unset ones. */
	public void append(StyleAttributes other, boolean override, int bitCount) {
		if (other == null) {
			return;
		}
		int n = Math.min(bitCount, COUNT);
		for (int i = 0; i < n; i++) {
			if (other.values[i] != null && (override || values[i] == null)) {
				values[i] = other.values[i];
			}
		}
	}

	public void setFontName(String v) {
		setAttribute(FONT_NAME, v);
	}

	public void setFontSize(int v) {
		setAttribute(FONT_SIZE, v);
	}

	public void setBold(boolean v) {
		setAttribute(BOLD, v);
	}

	public void setItalic(boolean v) {
		setAttribute(ITALIC, v);
	}

	public void setUnderline(boolean v) {
		setAttribute(UNDERLINE, v);
	}

	public void setStrikeThrough(boolean v) {
		setAttribute(STRIKE_THROUGH, v);
	}

	public void setFontColor(Color v) {
		setAttribute(FONT_COLOR, v);
	}

	public void setBackground(Color v) {
		setAttribute(BACKGROUND, v);
	}

	public void setHorizontalAlign(Styles.HorizontalAlignment v) {
		setAttribute(HORIZONTAL_ALIGN, v);
	}

	public void setVerticalAlign(Styles.VerticalAlignment v) {
		setAttribute(VERTICAL_ALIGN, v);
	}

	public void setWrapText(boolean v) {
		setAttribute(WRAP_TEXT, v);
	}

	public void setIndentation(int v) {
		setAttribute(INDENTATION, v);
	}

	public void setRotation(int v) {
		setAttribute(ROTATION, v);
	}

	public void setVerticalText(boolean v) {
		setAttribute(VERTICAL_TEXT, v);
	}

	public void setShrinkText(boolean v) {
		setAttribute(SHRINK_TEXT, v);
	}

	public void setBorderColor(Styles.Position p, Color c) {
		setAttribute(borderIndex(p, 0), c);
	}

	public void setBorderPenStyle(Styles.Position p, PenStyle s) {
		setAttribute(borderIndex(p, 1), s);
	}

	public void setBorderLineStyle(Styles.Position p, LineStyle s) {
		setAttribute(borderIndex(p, 2), s);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StyleAttributes && Arrays.equals(values, ((StyleAttributes) o).values);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}
}
