/*
 * Reports an expired extended report; its only constructor takes a message and fixes error code
 * 8099003.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

/**
 * 
 * 报表过期异常。<br/>
 */
public class ExtReportExpireException extends AbstractQingSystemException {

    private static final long serialVersionUID = -3294559230771625596L;

    public ExtReportExpireException(String message) {
        super(message, ErrorCode.EXTREPORT_EXPIRE_EXCEPTION);
    }
}
