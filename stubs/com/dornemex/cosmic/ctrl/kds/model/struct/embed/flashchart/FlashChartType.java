// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartType.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart;

public enum FlashChartType {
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

	FlashChartType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getSWFFileName() {
		return name + ".swf";
	}

	public static FlashChartType getChartType(String name) {
		for (FlashChartType t : values()) {
			if (t.name.equalsIgnoreCase(name) || t.name().equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}
}
