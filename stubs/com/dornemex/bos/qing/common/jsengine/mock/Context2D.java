// Stand-in for the platform's class com.dornemex.bos.qing.common.jsengine.mock.Context2D.
package com.dornemex.bos.qing.common.jsengine.mock;

import java.awt.Graphics;

public class Context2D {
	private final Graphics graphics;
	private final int width;
	private final int height;

	Context2D(Graphics graphics, int width, int height) {
		this.graphics = graphics;
		this.width = width;
		this.height = height;
	}
}
