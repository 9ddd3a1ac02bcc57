// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle.TriangleInfo.
package com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle;

import com.dornemex.cosmic.ctrl.kdf.util.style.Style;

import java.io.Serializable;

/** One part of a diagonal header: its text, whether the text leans along the line, and its style. */
public class TriangleInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	private boolean lean;
	private Style style;

	public TriangleInfo() {
	}

	public TriangleInfo(String text, boolean lean, Style style) {
		this.text = text;
		this.lean = lean;
		this.style = style;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isLean() {
		return lean;
	}

	public void setLean(boolean lean) {
		this.lean = lean;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}
}
