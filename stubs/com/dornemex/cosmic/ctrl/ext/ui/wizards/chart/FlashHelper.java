// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.FlashHelper.
package com.dornemex.cosmic.ctrl.ext.ui.wizards.chart;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FlashHelper {
	private static final Set<Object> PREPARED = Collections.synchronizedSet(new HashSet<>());

	/**
	 * The platform unpacks the chart's Flash player files on the server before the first use of a chart type. Web
	 * previews render charts in the browser, so the stand-in only records which chart types were asked for.
	 */
	public static void unpackSWF_SERVER(Object owner, Object chartType) {
		if (chartType != null) {
			PREPARED.add(chartType);
		}
	}

	public static boolean isUnpacked(Object chartType) {
		return PREPARED.contains(chartType);
	}
}
