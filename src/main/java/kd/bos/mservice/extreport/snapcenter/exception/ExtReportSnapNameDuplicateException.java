/*
 * Duplicate snapshot item name failure, carrying only the fixed error code, with no message.
 */
package kd.bos.mservice.extreport.snapcenter.exception;

public class ExtReportSnapNameDuplicateException extends ExtReportSnapManagementException {

	private static final long serialVersionUID = 2459871079378156206L;

	public ExtReportSnapNameDuplicateException() {
		super(ErrorCode.EXTREPORT_SNAP_ITEM_DUPLICATE_NAME);
	}

}
