/*
 * Carries snapshot-schedule failures as an AbstractQingSystemException with a numeric error code.
 * A constructor given only free text uses the bare prefix 8088000 as its code. A constructor given
 * a SnapScheduleErrorCodeEnum constant copies in that constant's code and message, optionally with
 * a cause or extra detail.
 */
package kd.bos.mservice.extreport.snapschedule.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class SnapScheduleException extends AbstractQingSystemException {

    private static final long serialVersionUID = 1L;

    public SnapScheduleException(String msg) {
        super(msg, ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX);
    }
    
    public SnapScheduleException(String msg, int errorCode) {
        super(msg, errorCode);
    }

    public SnapScheduleException(SnapScheduleErrorCodeEnum snapScheduleErrorCodeEnum, Throwable t) {
        super(snapScheduleErrorCodeEnum.getMessage(), t, snapScheduleErrorCodeEnum.getCode());
    }

    public SnapScheduleException(SnapScheduleErrorCodeEnum snapScheduleErrorCodeEnum) {
        super(snapScheduleErrorCodeEnum.getMessage(), snapScheduleErrorCodeEnum.getCode());
    }
    
    public SnapScheduleException(SnapScheduleErrorCodeEnum snapScheduleErrorCodeEnum, String msg) {
        // Drops the message's last character and appends the detail. So
        // SCHEDULE_NOT_FOUND_EXCEPTION with detail "abc" gives its default text minus the final
        // full stop, then ": abc", under code 8088012.
        super(snapScheduleErrorCodeEnum.getMessage().substring(0, snapScheduleErrorCodeEnum.getMessage().length() - 1) + ": " + msg, snapScheduleErrorCodeEnum.getCode());
    }
}
