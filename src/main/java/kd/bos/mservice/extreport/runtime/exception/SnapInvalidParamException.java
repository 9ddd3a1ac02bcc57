/*
 * Snapshot-parameter failure under ExtReportException: built from a message with default code
 * 8099100 or a caller's code, or from a SnapErrorCodeEnum entry whose message and code it copies.
 */
package kd.bos.mservice.extreport.runtime.exception;

public class SnapInvalidParamException extends ExtReportException {

    private static final long serialVersionUID = 1L;

    public SnapInvalidParamException(String message) {
        super(message, ErrorCode.SNAP_INVALID_PARAM_EXCEPTION);
    }

    public SnapInvalidParamException(String message, int errorCode) {
        super(message, errorCode);
    }

    public SnapInvalidParamException(SnapErrorCodeEnum snapErrorCodeEnum) {
        super(snapErrorCodeEnum.getMessage(), snapErrorCodeEnum.getCode());
    }

    public SnapInvalidParamException(SnapErrorCodeEnum snapErrorCodeEnum, Throwable e) {
        super(snapErrorCodeEnum.getMessage(), e, snapErrorCodeEnum.getCode());
    }

    /**
     * 异常信息后面加自定义的message
     */
    public SnapInvalidParamException(SnapErrorCodeEnum snapErrorCodeEnum, String message) {
        // Example: SNAP_NAME_EXIST_EXCEPTION with detail abc gives the enum text, then :abc, under
        // code 8099110; a null detail appends the word null.
        super(snapErrorCodeEnum.getMessage() + ":" + message, snapErrorCodeEnum.getCode());
    }
}
