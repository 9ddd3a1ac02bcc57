// Stand-in for the platform's class kd.bos.mservice.qingshared.common.schedule.exception.AbstractScheduleExecuteException.
package kd.bos.mservice.qingshared.common.schedule.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

public abstract class AbstractScheduleExecuteException extends AbstractQingException {
	private static final long serialVersionUID = 1L;

	protected AbstractScheduleExecuteException() {
		super("Schedule execution failed.", 2504002);
	}

	protected AbstractScheduleExecuteException(String message) {
		super(message, 2504002);
	}

	protected AbstractScheduleExecuteException(Throwable cause) {
		super("Schedule execution failed.", cause, 2504002);
	}

	protected AbstractScheduleExecuteException(String message, Throwable cause) {
		super(message, cause, 2504002);
	}

	protected AbstractScheduleExecuteException(String message, int errorCode) {
		super(message, errorCode);
	}

	protected AbstractScheduleExecuteException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}
}
