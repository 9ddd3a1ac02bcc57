/*
 * Reports a missing extended report with the caller's message and optional cause, always under
 * error code 8099001.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

/**
 * 扩展报表不存在异常。
 */
public class ExtReportNotExistsException extends AbstractQingSystemException {

    private static final long serialVersionUID = -8491146339235453319L;

    public ExtReportNotExistsException(String msg) {
        super(msg, ErrorCode.EXTREPORT_NOT_EXISTS_EXCEPTION);
    }

    /**
     * Keeps the underlying lookup failure as the cause.
     */
    public ExtReportNotExistsException(String msg, Throwable e) {
        super(msg, e, ErrorCode.EXTREPORT_NOT_EXISTS_EXCEPTION);
    }
}
