/*
 * Raised when a snapshot group operation is refused; either constructor carries the same
 * no-permission code, one adding a custom message.
 */
package kd.bos.mservice.extreport.snapcenter.exception;

/**
 * 无权限操作
 *
 */
public class ExtReportSnapGroupNoPermissionException extends ExtReportSnapManagementException {

	private static final long serialVersionUID = -5762552757120602013L;

	public ExtReportSnapGroupNoPermissionException() {
		super(ErrorCode.EXTREPORT_SNAP_GROUP_NO_PERMISSION);
	}

	public ExtReportSnapGroupNoPermissionException(String message) {
		super(message,ErrorCode.EXTREPORT_SNAP_GROUP_NO_PERMISSION);
	}
}
