// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;

public abstract class ChartRectEmbedment extends EmbedObject {
	private static final long serialVersionUID = 1L;
	private FlashChartModel model;
	private String lastExecutedScript;
	private transient BufferedImage cachedImg;

	protected ChartRectEmbedment(Sheet sheet, String name, Rectangle bounds, FlashChartModel model) {
		super(sheet, name, bounds);
		this.model = model;
	}

	public FlashChartModel getModel() {
		return model;
	}

	public void setModel(FlashChartModel model) {
		this.model = model;
	}

	public String getLastExecutedScript() {
		return lastExecutedScript == null ? "" : lastExecutedScript;
	}

	public void setLastExecutedScript(String lastExecutedScript) {
		this.lastExecutedScript = lastExecutedScript;
	}

	public BufferedImage getCachedImg() {
		return cachedImg;
	}

	public void setCachedImg(BufferedImage cachedImg) {
		this.cachedImg = cachedImg;
	}

	@Override
	public void paintData(Graphics g) {
		if (cachedImg != null) {
			g.drawImage(cachedImg, getX(), getY(), getWidth(), getHeight(), null);
		}
	}
}
