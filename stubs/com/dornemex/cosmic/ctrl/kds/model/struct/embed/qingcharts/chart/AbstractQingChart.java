// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.chart.AbstractQingChart.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.chart;

import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.util.QingTransferUtil;

public abstract class AbstractQingChart {
	private FlashChartModel model;

	public AbstractQingChart assembleChart(FlashChartModel model) {
		this.model = model;
		return this;
	}

	public FlashChartModel getModel() {
		return model;
	}

	@Override
	public String toString() {
		return QingTransferUtil.buildScript(model, true);
	}
}
