// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.borders.Border.
package com.dornemex.cosmic.ctrl.kds.model.struct.borders;

import java.awt.Color;
import java.io.Serializable;

import com.dornemex.cosmic.ctrl.kdf.util.style.LineStyle;
import com.dornemex.cosmic.ctrl.kdf.util.style.PenStyle;

public class Border implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Color color;
	private final LineStyle lineStyle;
	private final PenStyle penStyle;

	public Border(Color color, LineStyle lineStyle, PenStyle penStyle) {
		this.color = color;
		this.lineStyle = lineStyle;
		this.penStyle = penStyle;
	}

	public Color getColor() {
		return color;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public PenStyle getPenStyle() {
		return penStyle;
	}
}
