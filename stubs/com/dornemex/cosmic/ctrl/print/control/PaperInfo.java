// Stand-in for the platform's class com.dornemex.cosmic.ctrl.print.control.PaperInfo.
package com.dornemex.cosmic.ctrl.print.control;

import java.awt.Rectangle;

/** Paper size and printable area, in points; A4 portrait with 36 pt margins until set. */
public class PaperInfo {
	private int paperWidth = 595;
	private int paperHeight = 842;
	private Rectangle pageBounds = new Rectangle(36, 36, 595 - 72, 842 - 72);

	public void setPaperSize(int width, int height) {
		this.paperWidth = width;
		this.paperHeight = height;
	}

	public void setPageBounds(int x, int y, int width, int height) {
		this.pageBounds = new Rectangle(x, y, width, height);
	}

	public int getPaperWidth() {
		return paperWidth;
	}

	public int getPaperHeight() {
		return paperHeight;
	}

	public Rectangle getPageBounds() {
		return new Rectangle(pageBounds);
	}
}
