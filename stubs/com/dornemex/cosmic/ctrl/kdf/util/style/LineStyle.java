// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.style.LineStyle.
package com.dornemex.cosmic.ctrl.kdf.util.style;

import java.io.Serializable;
import java.util.Objects;

public class LineStyle implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final LineStyle NULL_LINE = new LineStyle("Null", 0);
	public static final LineStyle SOLID_THIN = new LineStyle("SolidThin", 1);
	public static final LineStyle SOLID_MEDIUM = new LineStyle("SolidMedium", 2);
	public static final LineStyle SOLID_THICK = new LineStyle("SolidThick", 3);
	public static final LineStyle TRIGRAM_HOLLOW = new LineStyle("TrigramHollow", 3);

	private final String name;
	private final int width;

	public LineStyle(String name, int width) {
		this.name = name;
		this.width = width;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LineStyle && ((LineStyle) o).width == width && Objects.equals(((LineStyle) o).name, name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, width);
	}

	@Override
	public String toString() {
		return name;
	}
}
