// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChartFactory.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts;

import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartType;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.chart.AbstractQingChart;

public class QingChartFactory {
	private QingChartFactory() {
	}

	public static AbstractQingChart getQingChart(FlashChartType type) {
		if (type == null) {
			return null;
		}
		return new AbstractQingChart() {
		};
	}
}
