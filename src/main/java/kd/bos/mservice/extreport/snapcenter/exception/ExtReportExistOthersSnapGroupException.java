/*
 * Exception raised with the group-contains-others-snapshots error code; its one constructor takes
 * no message and supplies only that code.
 */
package kd.bos.mservice.extreport.snapcenter.exception;

/**
 * 组下已经有其他分组的快照不能移动到目标分组中
 *
 */
public class ExtReportExistOthersSnapGroupException extends ExtReportSnapManagementException {

	private static final long serialVersionUID = -5762552757120604012L;

	public ExtReportExistOthersSnapGroupException() {
		super(ErrorCode.EXTREPORT_SNAP_GROUP_EXIST_OTHERS_ERROR);
	}

}
