// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.ChartDataItemInfo.
package com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model;

import java.io.Serializable;

// The item of a chart that was clicked: its series, its category and the series value.
public class ChartDataItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String seriesName;
	private String categoryName;
	private String seriesValue;

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSeriesValue() {
		return seriesValue;
	}

	public void setSeriesValue(String seriesValue) {
		this.seriesValue = seriesValue;
	}
}
