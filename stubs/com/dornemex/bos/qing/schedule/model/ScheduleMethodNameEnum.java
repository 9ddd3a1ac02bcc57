// Stand-in for the platform's class com.dornemex.bos.qing.schedule.model.ScheduleMethodNameEnum.
package com.dornemex.bos.qing.schedule.model;

public enum ScheduleMethodNameEnum {
	QING_RPT_SNAP_SCHEDULE("rptSnapSchedule");

	private final String scheduleMethodName;

	ScheduleMethodNameEnum(String scheduleMethodName) {
		this.scheduleMethodName = scheduleMethodName;
	}

	public String getScheduleMethodName() {
		return scheduleMethodName;
	}
}
