// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChartType.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts;

public enum QingChartType {
	COLUMN("column"),
	BAR("bar"),
	LINE("line"),
	AREA("area"),
	PIE("pie"),
	DOUGHNUT("doughnut"),
	SCATTER("scatter"),
	RADAR("radar"),
	FUNNEL("funnel"),
	GAUGE("gauge");

	private final String name;

	QingChartType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static QingChartType getType(String name) {
		for (QingChartType t : values()) {
			if (t.name.equalsIgnoreCase(name) || t.name().equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}
}
