/*
 * Renders a chart to an image by calling the shared JsDrawChart instance's "drawChartImage" script
 * function with the chart JSON, the pixel size and the name of the chart type fixed at
 * construction.
 */
package kd.bos.mservice.extreport.export.chart.renderer;

import com.dornemex.bos.qing.common.jsengine.exception.JavaScriptException;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartType;

import java.awt.image.BufferedImage;

import kd.bos.mservice.extreport.export.chart.JsDrawChart;

/**
 *
 * 图片绘制
 * 
 *
 */
public class ChartDrawable implements IChartDrawable{
	
	/**
	 * Chosen once per instance, so one drawable always renders the same kind of chart.
	 */
	FlashChartType chartType;
	
	public ChartDrawable(FlashChartType chartType){
		this.chartType = chartType;
	}
	
	@Override
	public BufferedImage drawChartImage(String chartJson, int width, int height) throws JavaScriptException {
		return JsDrawChart.getInstance().drawChartImage("drawChartImage", chartJson, width, height, chartType.getName());
	}
	
}
