// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.transfer.TransferMapper.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.transfer;

import java.util.ArrayList;
import java.util.List;

import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;

// Hands back the chart script the model holds (the chart engine itself is not part of the stand-in).
public class TransferMapper {
	private TransferMapper() {
	}

	public static List<String> transfer2ExecuteScript(FlashChartModel model, boolean forExport) {
		List<String> script = new ArrayList<>();
		if (model != null && model.getXml() != null) {
			script.add(model.getXml());
		}
		return script;
	}
}
