// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.render.CellBackgroundRender.
package com.dornemex.cosmic.ctrl.kdf.util.render;

import com.dornemex.cosmic.ctrl.kdf.util.style.Style;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

/** Fills a cell's shape with its style's background colour (nothing when it has none). */
public class CellBackgroundRender {
	public void draw(Graphics g, Shape shape, Object cell, Style style) {
		if (g == null || shape == null || style == null) {
			return;
		}
		Color background = style.getBackground();
		if (background == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setColor(background);
			g2.fill(shape);
		} finally {
			g2.dispose();
		}
	}
}
