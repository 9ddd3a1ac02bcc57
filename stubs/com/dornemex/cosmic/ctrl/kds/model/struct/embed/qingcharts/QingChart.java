// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChart.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts;

import java.awt.Rectangle;

import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;

public class QingChart extends ChartRectEmbedment {
	private static final long serialVersionUID = 1L;

	public QingChart(Sheet sheet, String name, Rectangle bounds, FlashChartModel model) {
		super(sheet, name, bounds, model);
	}
}
