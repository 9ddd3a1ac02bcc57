// Stand-in for the platform's class com.dornemex.bos.extreport.snap.model.ExtReportSnapPeriodType.
package com.dornemex.bos.extreport.snap.model;

// The report period of a snapshot (FREPORTPERIOD of T_QING_RPT_SNAP_INFO).
public enum ExtReportSnapPeriodType {
	EMPTY("empty"), DAY("day"), WEEK("week"), MONTH("month"), QUARTER("quarter"), YEAR("year");

	private final String value;

	ExtReportSnapPeriodType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
