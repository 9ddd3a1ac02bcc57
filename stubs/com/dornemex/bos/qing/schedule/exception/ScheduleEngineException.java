// Stand-in for the platform's class com.dornemex.bos.qing.schedule.exception.ScheduleEngineException.
package com.dornemex.bos.qing.schedule.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

public class ScheduleEngineException extends AbstractQingException {
	private static final long serialVersionUID = 1L;

	public ScheduleEngineException() {
		super("Schedule engine error.", 2504000);
	}

	public ScheduleEngineException(String message) {
		super(message, 2504000);
	}

	public ScheduleEngineException(Throwable cause) {
		super("Schedule engine error.", cause, 2504000);
	}

	public ScheduleEngineException(String message, Throwable cause) {
		super(message, cause, 2504000);
	}

	public ScheduleEngineException(String message, int errorCode) {
		super(message, errorCode);
	}

	public ScheduleEngineException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
