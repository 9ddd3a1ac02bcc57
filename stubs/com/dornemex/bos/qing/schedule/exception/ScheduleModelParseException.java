// Stand-in for the platform's class com.dornemex.bos.qing.schedule.exception.ScheduleModelParseException.
package com.dornemex.bos.qing.schedule.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

public class ScheduleModelParseException extends AbstractQingException {
	private static final long serialVersionUID = 1L;

	public ScheduleModelParseException() {
		super("Invalid schedule.", 2504001);
	}

	public ScheduleModelParseException(String message) {
		super(message, 2504001);
	}

	public ScheduleModelParseException(Throwable cause) {
		super("Invalid schedule.", cause, 2504001);
	}

	public ScheduleModelParseException(String message, Throwable cause) {
		super(message, cause, 2504001);
	}

	public ScheduleModelParseException(String message, int errorCode) {
		super(message, errorCode);
	}

	public ScheduleModelParseException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
