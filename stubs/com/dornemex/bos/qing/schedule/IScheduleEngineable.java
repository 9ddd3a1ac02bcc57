// Stand-in for the platform's class com.dornemex.bos.qing.schedule.IScheduleEngineable.
package com.dornemex.bos.qing.schedule;

// A service the host hands the schedule engine to.
public interface IScheduleEngineable {
	void setScheduleEngine(IScheduleEngine scheduleEngine);
}
