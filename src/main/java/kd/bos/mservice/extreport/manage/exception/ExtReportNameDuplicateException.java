/*
 * Exception for a duplicate report item name, built with or without a message; both forms carry
 * the item duplicate-name code.
 */
package kd.bos.mservice.extreport.manage.exception;

public class ExtReportNameDuplicateException extends ExtReportManagementException {

	private static final long serialVersionUID = 2459871079378156206L;
	
	public ExtReportNameDuplicateException(){
		super(ErrorCode.EXTREPORT_ITEM_DUPLICATE_NAME);
	}

	public ExtReportNameDuplicateException(String msg) {
		super(msg, ErrorCode.EXTREPORT_ITEM_DUPLICATE_NAME);
	}
}
