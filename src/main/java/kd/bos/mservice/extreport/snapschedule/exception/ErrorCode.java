/*
 * Holds the base number that snapshot-schedule error codes are offset from.
 */
package kd.bos.mservice.extreport.snapschedule.exception;

public class ErrorCode {

    /**
     * 扩展报表快照调度异常代码前缀
     */
    public static final int EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX = 8088000;
}
