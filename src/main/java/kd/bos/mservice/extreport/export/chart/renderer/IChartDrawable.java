/*
 * Contract for turning a chart JSON description into a BufferedImage of the requested width and
 * height, failing with JavaScriptException.
 */
package kd.bos.mservice.extreport.export.chart.renderer;

import com.dornemex.bos.qing.common.jsengine.exception.JavaScriptException;

import java.awt.image.BufferedImage;

/**
 *
 * 图片绘制
 * 
 *
 */
public interface IChartDrawable{
	
	public BufferedImage drawChartImage(String chartJson, int width, int height) throws JavaScriptException;
}
