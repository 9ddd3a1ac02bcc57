/*
 * Base exception for report management, extending the platform system exception. The public
 * constructors wrap a cause or a message under the general program-exception code. The protected
 * constructors let subclasses supply their own code, and the specific report exceptions choose
 * their codes this way.
 */
package kd.bos.mservice.extreport.manage.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class ExtReportManagementException extends AbstractQingSystemException {
	
	private static final long serialVersionUID = 4151246241060546054L;

	public ExtReportManagementException(Throwable e){
		super(e, ErrorCode.EXTREPORT_PROGRAM_EXCEPTION);
		
	}
	
	public ExtReportManagementException(String message) {
		super(message, ErrorCode.EXTREPORT_PROGRAM_EXCEPTION);
	}
	
	/**
	 * Full form for subclasses, which keeps both the message and the cause under a given code.
	 */
	protected ExtReportManagementException(String message,Throwable cause,int errorCode) {
	        super(message, cause, errorCode);
	    }

	    protected ExtReportManagementException(String message, int errorCode) {
	        super(message, errorCode);
	    }

	    protected ExtReportManagementException(Throwable cause, int errorCode) {
	        super(cause, errorCode);
	    }

	    protected ExtReportManagementException(int errorCode) {
	        super(errorCode);
	    }

	

}
