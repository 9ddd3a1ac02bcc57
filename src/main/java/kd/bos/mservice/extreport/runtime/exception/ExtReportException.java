/*
 * General extended-report exception that other exceptions here extend: the four constructors
 * taking an int pass that error code straight to the superclass, while the other three fall back
 * to the program-error code 8099000.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class ExtReportException extends AbstractQingSystemException {

    private static final long serialVersionUID = 3371411535363795036L;

    public ExtReportException(int errorCode) {
        super(errorCode);
    }

    public ExtReportException(String message, int errorCode) {
        super(message, errorCode);
    }

    public ExtReportException(String message, Throwable e, int errorCode) {
        super(message, e, errorCode);
    }

    public ExtReportException(Throwable e, int errorCode) {
        super(e, errorCode);
    }

    /**
     * From here on the code is fixed at 8099000; use the int overloads when a more specific code
     * is needed.
     */
    public ExtReportException(Throwable e) {
        super(e, ErrorCode.EXTREPORT_PROGRAM_EXCEPTION);
    }

    public ExtReportException(String msg) {
        super(msg, ErrorCode.EXTREPORT_PROGRAM_EXCEPTION);
    }

    public ExtReportException(String msg, Throwable e) {
        super(msg, e, ErrorCode.EXTREPORT_PROGRAM_EXCEPTION);
    }

}
