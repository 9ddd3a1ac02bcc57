// Stand-in for the platform's class com.dornemex.bos.qing.schedule.model.Schedule.
package com.dornemex.bos.qing.schedule.model;

import java.io.Serializable;
import java.util.Objects;

// A schedule plan as the client sends it (JSON): a period ("once", "day", "week", "month" or "cron"),
// a cron expression (Quartz form: second minute hour day-of-month month day-of-week [year]) for "cron",
// and the first and last run times (ms); for the other periods the cron expression is made from the start time.
public class Schedule implements Serializable {
	private static final long serialVersionUID = 1L;

	private String period;
	private String cronExpression;
	private Long startTime;
	private Long endTime;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Schedule)) {
			return false;
		}
		Schedule other = (Schedule) obj;
		return Objects.equals(period, other.period) && Objects.equals(cronExpression, other.cronExpression)
				&& Objects.equals(startTime, other.startTime) && Objects.equals(endTime, other.endTime);
	}

	@Override
	public int hashCode() {
		return Objects.hash(period, cronExpression, startTime, endTime);
	}
}
