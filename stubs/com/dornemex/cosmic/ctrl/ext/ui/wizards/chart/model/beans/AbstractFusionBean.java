// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.model.beans.AbstractFusionBean.
package com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.model.beans;

import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartType;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChartType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractFusionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Marks the start and the end of a linkage setting inside a chart's XML. */
	public static final String preSetLink = "link='";
	public static final String endSetLink = "'";

	private FlashChartType chartType;
	private QingChartType qingChartType;
	private String transformable_chart;
	private int containerWidth;
	private int containerHeight;
	private final Map<String, Object> properties = new LinkedHashMap<>();

	/** A whole-number chart setting (e.g. an alpha in percent). */
	public static class IntegerValue implements Serializable {
		private static final long serialVersionUID = 1L;
		private final int value;

		public IntegerValue(int value) {
			this.value = value;
		}

		public int getIntegerValue() {
			return value;
		}
	}

	private IntegerValue borderAlpha = new IntegerValue(100);

	private static final class FusionBean extends AbstractFusionBean {
		private static final long serialVersionUID = 1L;
	}

	public static AbstractFusionBean createBean(FlashChartType chartType) {
		AbstractFusionBean bean = new FusionBean();
		bean.setChartType(chartType);
		return bean;
	}

	public static AbstractFusionBean createBean(QingChartType chartType) {
		AbstractFusionBean bean = new FusionBean();
		bean.setChartType(chartType);
		return bean;
	}

	/** The key of the sheet's user object telling whether the chart stays fixed when the sheet is frozen. */
	public static String getFixedKey(String sheetName, String chartName) {
		return "ChartFixed_" + sheetName + "_" + chartName;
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

	public void setChartType(QingChartType chartType) {
		this.qingChartType = chartType;
	}

	public String getTransformable_chart() {
		return transformable_chart;
	}

	public void setTransformable_chart(String transformable_chart) {
		this.transformable_chart = transformable_chart;
	}

	public int getContainerWidth() {
		return containerWidth;
	}

	public void setContainerWidth(int width, Object source) {
		this.containerWidth = width;
	}

	public int getContainerHeight() {
		return containerHeight;
	}

	public void setContainerHeight(int height, Object source) {
		this.containerHeight = height;
	}

	/** The opacity of the chart's border in percent (100 = opaque). */
	public IntegerValue getBorderAlpha() {
		return borderAlpha;
	}

	public void setBorderAlpha(int percent) {
		this.borderAlpha = new IntegerValue(percent);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}
}
