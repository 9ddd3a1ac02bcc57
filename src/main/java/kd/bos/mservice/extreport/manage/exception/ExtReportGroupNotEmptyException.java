/*
 * Exception carrying the group-not-empty code, with no message or cause.
 */
package kd.bos.mservice.extreport.manage.exception;

public class ExtReportGroupNotEmptyException extends ExtReportManagementException {

	private static final long serialVersionUID = -5762552757120602013L;

	public ExtReportGroupNotEmptyException(){
		super(ErrorCode.EXTREPORT_GROUP_NOT_EMPTY);
	}

}
