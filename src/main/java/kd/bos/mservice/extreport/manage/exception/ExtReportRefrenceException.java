/*
 * Exception for a circular reference in a report item's dataset reference settings, built with or
 * without a message, always under the same code.
 */
package kd.bos.mservice.extreport.manage.exception;

public class ExtReportRefrenceException extends ExtReportManagementException {

	private static final long serialVersionUID = 3578942707623425906L;
	
	public ExtReportRefrenceException(){
		super(ErrorCode.EXTREPORT_REFRENCE_CIRCLE);
	}
	
	public ExtReportRefrenceException(String message){
		super(message, ErrorCode.EXTREPORT_REFRENCE_CIRCLE);
	}

}
