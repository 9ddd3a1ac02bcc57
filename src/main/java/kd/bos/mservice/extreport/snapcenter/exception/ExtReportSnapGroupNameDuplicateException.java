/*
 * Duplicate snapshot group name failure; the no-argument constructor supplies only the fixed error
 * code.
 */
package kd.bos.mservice.extreport.snapcenter.exception;

public class ExtReportSnapGroupNameDuplicateException extends ExtReportSnapManagementException {

	private static final long serialVersionUID = 4646942887860023770L;

	public ExtReportSnapGroupNameDuplicateException() {
		super(ErrorCode.EXTREPORT_SNAP_GROUP_DUPLICATE_NAME);
	}

}
