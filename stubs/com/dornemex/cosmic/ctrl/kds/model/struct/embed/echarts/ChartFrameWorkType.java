// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.ChartFrameWorkType.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts;

public enum ChartFrameWorkType {
	FLASH,
	ECHART,
	QINGCHART
}
