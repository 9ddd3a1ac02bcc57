// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.export.ExporterParameter.
package com.dornemex.cosmic.ctrl.kdf.export;

public final class ExporterParameter {
	public static final ExporterParameter BOOLEAN_VALUE_TRUE = new ExporterParameter("BOOLEAN_VALUE_TRUE");
	public static final ExporterParameter BOOLEAN_VALUE_FALSE = new ExporterParameter("BOOLEAN_VALUE_FALSE");
	public static final ExporterParameter EXPORT_FORMAT = new ExporterParameter("EXPORT_FORMAT");
	public static final ExporterParameter EXPORT_STYLE = new ExporterParameter("EXPORT_STYLE");
	public static final ExporterParameter EXPORT_FORMULA = new ExporterParameter("EXPORT_FORMULA");
	public static final ExporterParameter EXPORT_CUSTOM_FORMULA = new ExporterParameter("EXPORT_CUSTOM_FORMULA");
	public static final ExporterParameter EXPORT_FORMULA_VALUE = new ExporterParameter("EXPORT_FORMULA_VALUE");
	public static final ExporterParameter EXPORT_MERGE_BLOCKS = new ExporterParameter("EXPORT_MERGE_BLOCKS");

	private final String name;

	private ExporterParameter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
