/*
 * Reports that the user lacks permission for an extended report, with a message and error code
 * 8099004.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class ExtReportNoPermissionException extends AbstractQingSystemException {

    private static final long serialVersionUID = 6575662405553174491L;

    public ExtReportNoPermissionException(String msg) {
        super(msg, ErrorCode.EXTREPORT_NOPERMISSION_EXCEPTION);
    }
}
