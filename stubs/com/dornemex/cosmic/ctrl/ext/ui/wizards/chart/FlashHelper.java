// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.FlashHelper.
package com.dornemex.cosmic.ctrl.ext.ui.wizards.chart;

public class FlashHelper {
	/**
	 * The platform unpacks a chart type's Flash player files on the server before its first use. The web runtime
	 * draws charts in the browser from the chart's XML, so the stand-in has no files to unpack.
	 */
	public static void unpackSWF_SERVER(Object owner, Object chartType) {
		// nothing to unpack: no Flash files are served
	}
}
