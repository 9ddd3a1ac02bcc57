/*
 * Base exception for snapshot management errors, built on the shared system exception type, which
 * carries an integer error code. Subclasses choose their code through the protected constructors
 * and optionally add a message or cause. The only public constructor wraps an arbitrary cause
 * under the generic program-exception code, so outside code can turn any failure into this type
 * without picking a code.
 */
package kd.bos.mservice.extreport.snapcenter.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class ExtReportSnapManagementException extends AbstractQingSystemException {

    private static final long serialVersionUID = 4151246241060546054L;

    /**
     * Used for unexpected failures: the cause is kept and the code is fixed, so callers cannot
     * pass a specific code here.
     */
    public ExtReportSnapManagementException(Throwable e){
        super(e, ErrorCode.EXTREPORT_SNAP_PROGRAM_EXCEPTION);
    }

    protected ExtReportSnapManagementException(String message, Throwable cause, int errorCode) {
        super(message, cause, errorCode);
    }

    protected ExtReportSnapManagementException(String message, int errorCode) {
        super(message, errorCode);
    }

    protected ExtReportSnapManagementException(Throwable cause, int errorCode) {
        super(cause, errorCode);
    }

    protected ExtReportSnapManagementException(int errorCode) {
        super(errorCode);
    }
}
