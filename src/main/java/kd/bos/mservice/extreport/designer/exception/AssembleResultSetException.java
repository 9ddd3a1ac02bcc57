/*
 * Signals a failure while assembling a result set and wraps its cause. The public constructor
 * fixes the error code at 8077000, and subclasses may pass their own code.
 */
package kd.bos.mservice.extreport.designer.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class AssembleResultSetException extends AbstractQingSystemException {

    private static final long serialVersionUID = -3650843745153946938L;

    protected AssembleResultSetException(String message, Throwable cause, int errorCode) {
        super(message, cause, errorCode);
    }

    public AssembleResultSetException(String message, Throwable cause) {
        super(message, cause, ErrorCode.EXTREPORT_ASSEMBLE_RESULTSET);
    }

}
