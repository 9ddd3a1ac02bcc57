/*
 * Raised when a non-empty snapshot group is to be deleted; carries only its fixed error code, no
 * message.
 */
package kd.bos.mservice.extreport.snapcenter.exception;

/**
 * 分组非空不可删除
 *
 */
public class ExtReportSnapGroupNotEmptyException extends ExtReportSnapManagementException {

	private static final long serialVersionUID = -5762552757120602013L;

	public ExtReportSnapGroupNotEmptyException() {
		super(ErrorCode.EXTREPORT_SNAP_GROUP_NOT_EMPTY);
	}

}
