/*
 * Permission-check failure for snapshot groups, thrown under a single fixed error code, with or
 * without a caller-supplied message.
 */
package kd.bos.mservice.extreport.snapcenter.exception;

public class ExtReportSnapCheckPermissionException extends ExtReportSnapManagementException {


	private static final long serialVersionUID = 1L;

	public ExtReportSnapCheckPermissionException() {
        super(ErrorCode.EXTREPORT_SNAP_GROUP_CHECK_PERMISSION_ERROR);
    }
	
    /**
     * The message goes in front of the same code, so callers can add detail without changing how
     * the error is classified.
     */
    public ExtReportSnapCheckPermissionException(String message) {
        super(message, ErrorCode.EXTREPORT_SNAP_GROUP_CHECK_PERMISSION_ERROR);
    }
}
