/*
 * Exception carrying the group duplicate-name code, with no message or cause.
 */
package kd.bos.mservice.extreport.manage.exception;

public class ExtReportGroupNameDuplicateException extends ExtReportManagementException {

	private static final long serialVersionUID = 4646942887860023770L;

	public ExtReportGroupNameDuplicateException(){
		super(ErrorCode.EXTREPORT_GROUP_DUPLICATE_NAME);
	}

}
