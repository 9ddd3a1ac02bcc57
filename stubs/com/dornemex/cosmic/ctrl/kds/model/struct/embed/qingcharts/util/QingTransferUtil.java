// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.util.QingTransferUtil.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.util;

import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;

// Hands back the chart script the model holds.
public class QingTransferUtil {
	private QingTransferUtil() {
	}

	public static String buildScript(FlashChartModel model, boolean forExport) {
		return model == null || model.getXml() == null ? "" : model.getXml();
	}
}
