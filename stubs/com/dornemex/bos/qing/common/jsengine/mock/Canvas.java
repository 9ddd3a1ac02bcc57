// Stand-in for the platform's class com.dornemex.bos.qing.common.jsengine.mock.Canvas.
package com.dornemex.bos.qing.common.jsengine.mock;

import java.awt.Graphics;

public class Canvas {
	public int width;
	public int height;
	private Graphics jdkGraphics;

	public void setJdkGraphics(Graphics jdkGraphics) {
		this.jdkGraphics = jdkGraphics;
	}

	public Context2D getContext2D() {
		return new Context2D(jdkGraphics, width, height);
	}
}
