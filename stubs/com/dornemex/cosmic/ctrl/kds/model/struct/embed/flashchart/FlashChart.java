// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChart.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart;

import java.awt.Rectangle;

import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment;

public class FlashChart extends ChartRectEmbedment {
	private static final long serialVersionUID = 1L;

	public FlashChart(Sheet sheet, String name, Rectangle bounds, FlashChartModel model) {
		super(sheet, name, bounds, model);
	}

	public String getXml() {
		return getModel() == null ? null : getModel().getXml();
	}
}
