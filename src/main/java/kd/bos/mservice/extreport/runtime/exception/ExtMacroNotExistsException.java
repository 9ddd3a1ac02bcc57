/*
 * Reports a missing macro: one constructor takes any code and message, the other only a cause with
 * code 8099008.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class ExtMacroNotExistsException extends AbstractQingSystemException {
    private static final long serialVersionUID = 1L;

    /**
     * Parameters come in the order code, cause, message, the reverse of the order passed to the
     * superclass.
     */
    public ExtMacroNotExistsException(int errorCode, Throwable cause, String errorMsg) {
        super(errorMsg, cause, errorCode);
    }

    public ExtMacroNotExistsException(Throwable cause) {
        super(null, cause, ErrorCode.MACRO_NOT_EXISTS_EXCEPTION);
    }
}
