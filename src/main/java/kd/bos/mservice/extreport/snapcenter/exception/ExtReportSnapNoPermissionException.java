/*
 * Raised when a snapshot operation is not permitted; both constructors share one code, and the
 * second adds a caller-supplied message.
 */
package kd.bos.mservice.extreport.snapcenter.exception;

/**
 * 无快照相关操作权限
 *
 */
public class ExtReportSnapNoPermissionException extends ExtReportSnapManagementException {

	private static final long serialVersionUID = -5762552757120602013L;

	public ExtReportSnapNoPermissionException() {
		super( ErrorCode.EXTREPORT_SNAP_NO_PERMISSION);
	}

	public ExtReportSnapNoPermissionException(String message) {
		super(message, ErrorCode.EXTREPORT_SNAP_NO_PERMISSION);
	}

}
