// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle.SplitRectTextRender.
package com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle;

import com.dornemex.cosmic.ctrl.kdf.util.style.Style;
import com.dornemex.cosmic.ctrl.kdf.util.style.Styles;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * Draws a diagonal header: n parts give n-1 lines from the top-left corner to points spread along the bottom and
 * right edges, and each part's text near the middle of its wedge.
 */
public class SplitRectTextRender {
	public void draw(Graphics g, Shape shape, ISplitRectInfo info, Style cellStyle) {
		if (g == null || shape == null || info == null || info.size() == 0) {
			return;
		}
		Rectangle r = shape.getBounds();
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int n = info.size();
			double[] angles = new double[n + 1];
			double full = Math.PI / 2;
			for (int i = 0; i <= n; i++) {
				angles[i] = full * i / n;
			}
			Color lineColor = cellStyle == null ? Color.BLACK : cellStyle.getBorderColor(Styles.Position.LEFT);
			g2.setColor(lineColor);
			for (int i = 1; i < n; i++) {
				int[] p = edgePoint(r, angles[i]);
				g2.drawLine(r.x, r.y, p[0], p[1]);
			}
			for (int i = 0; i < n; i++) {
				TriangleInfo t = info.getTriangleInfo(i);
				if (t == null || t.getText() == null || t.getText().isEmpty()) {
					continue;
				}
				Style s = t.getStyle() != null ? t.getStyle() : cellStyle;
				int size = s == null ? Style.DEFAULT_FONT_SIZE : s.getFontSize();
				int style = (s != null && s.isBold() ? Font.BOLD : 0) | (s != null && s.isItalic() ? Font.ITALIC : 0);
				g2.setFont(new Font(s == null ? Style.DEFAULT_FONT_NAME : s.getFontName(), style, Math.max(size, 1)));
				g2.setColor(s == null ? Color.BLACK : s.getFontColor());
				double mid = (angles[i] + angles[i + 1]) / 2;
				int[] p = edgePoint(r, mid);
				FontMetrics fm = g2.getFontMetrics();
				int tx = r.x + (int) ((p[0] - r.x) * 0.6) - fm.stringWidth(t.getText()) / 2;
				int ty = r.y + (int) ((p[1] - r.y) * 0.6) + fm.getAscent() / 2;
				tx = Math.max(r.x + 1, Math.min(tx, r.x + r.width - fm.stringWidth(t.getText()) - 1));
				ty = Math.max(r.y + fm.getAscent(), Math.min(ty, r.y + r.height - 1));
				g2.drawString(t.getText(), tx, ty);
			}
		} finally {
			g2.dispose();
		}
	}

	/** The point where the ray from the top-left corner at angle a (0 = along the top edge) leaves the rectangle. */
	private static int[] edgePoint(Rectangle r, double a) {
		double dx = Math.cos(a);
		double dy = Math.sin(a);
		double tRight = dx > 1e-9 ? r.width / dx : Double.MAX_VALUE;
		double tBottom = dy > 1e-9 ? r.height / dy : Double.MAX_VALUE;
		double t = Math.min(tRight, tBottom);
		return new int[] {r.x + (int) Math.round(dx * t), r.y + (int) Math.round(dy * t)};
	}
}
