// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.chartpanelImpl.datachooser.DataLabelUtil.
package com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.chartpanelImpl.datachooser;

import com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.model.beans.AbstractFusionBean;

public class DataLabelUtil {
	/** The data-sort label of a chart type: it hands the chart's data node and type settings to a chart bean. */
	public static class DataSortLabel {
		private final Object chartType;
		private final Object frameWorkType;

		DataSortLabel(Object chartType, Object frameWorkType) {
			this.chartType = chartType;
			this.frameWorkType = frameWorkType;
		}

		public Object getChartType() {
			return chartType;
		}

		public Object getFrameWorkType() {
			return frameWorkType;
		}

		public void prepareProperties(AbstractFusionBean bean, Object dataNode) {
			if (bean == null) {
				return;
			}
			bean.setProperty("dataNode", dataNode);
			bean.setProperty("chartType", chartType);
			bean.setProperty("frameWorkType", frameWorkType);
		}
	}

	public static DataSortLabel changeFlashChartType2DataSortLabel(Object owner, Object chartType, Object frameWorkType) {
		return new DataSortLabel(chartType, frameWorkType);
	}
}
