// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.ChartDataNode.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart;

import java.io.Serializable;
import java.util.List;

import com.dornemex.cosmic.ctrl.kds.model.struct.embed.dataset.DataFromDataset;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChartType;

public class ChartDataNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private DataFromDataset fromDataset;
	private boolean dirty;
	private boolean snap;
	private FlashChartType chartType;
	private QingChartType qingChartType;
	private List<String> groupKeys;
	private List<String> seriesKeys;

	public DataFromDataset getFromDataset() {
		return fromDataset;
	}

	public void setFromDataset(DataFromDataset fromDataset) {
		this.fromDataset = fromDataset;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isSnap() {
		return snap;
	}

	public void enableSnap(boolean snap) {
		this.snap = snap;
	}

	public FlashChartType getChartType() {
		return chartType;
	}

	public void setChartType(FlashChartType chartType) {
		this.chartType = chartType;
	}

	public QingChartType getQingChartType() {
		return qingChartType;
	}

	public void setChartType(QingChartType qingChartType) {
		this.qingChartType = qingChartType;
	}

	public List<String> getGroupKeys() {
		return groupKeys;
	}

	public void setGroupKeys(List<String> groupKeys) {
		this.groupKeys = groupKeys;
	}

	public List<String> getSerieskeys() {
		return seriesKeys;
	}

	public void setSerieskeys(List<String> seriesKeys) {
		this.seriesKeys = seriesKeys;
	}
}
