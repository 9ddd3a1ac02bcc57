// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.EChart.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;

public class EChart extends ChartRectEmbedment {
	private static final long serialVersionUID = 1L;

	public EChart(Sheet sheet, String name, Rectangle bounds, FlashChartModel model) {
		super(sheet, name, bounds, model);
	}

	// The image shown in place of a chart that could not be drawn: its frame, crossed out.
	public BufferedImage getErrorImage() {
		int w = Math.max(1, getWidth());
		int h = Math.max(1, getHeight());
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.RED);
		g.drawRect(0, 0, w - 1, h - 1);
		g.drawLine(0, 0, w - 1, h - 1);
		g.drawLine(0, h - 1, w - 1, 0);
		g.dispose();
		return img;
	}
}
