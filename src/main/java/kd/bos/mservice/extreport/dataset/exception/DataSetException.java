/*
 * Carries dataset errors as an AbstractQingSystemException with a numeric code. The code comes
 * from an explicit int or a DataSetErrorCodeEnum constant, or is
 * ErrorCode.EXTREPORT_DATASET_DESIGNER_ERROR_CODE_PREFFIX when neither is given.
 */
package kd.bos.mservice.extreport.dataset.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class DataSetException extends AbstractQingSystemException {
    private static final long serialVersionUID = 1l;

    public DataSetException(String msg) {
        super(msg, ErrorCode.EXTREPORT_DATASET_DESIGNER_ERROR_CODE_PREFFIX);
    }

    public DataSetException(String msg, Throwable cause) {
        super(msg, cause, ErrorCode.EXTREPORT_DATASET_DESIGNER_ERROR_CODE_PREFFIX);
    }

    public DataSetException(String msg, int errorCode) {
        super(msg, errorCode);
    }

    public DataSetException(String msg, int errorCode, Throwable cause) {
        super(msg, cause, errorCode);
    }

    /**
     * The caller's msg replaces the constant's own text and only the constant's code is kept,
     * which suits texts whose #1 the caller has already filled.
     */
    public DataSetException(String msg, DataSetErrorCodeEnum errorCodeEnum) {
        super(msg, errorCodeEnum.getCode());
    }

    public DataSetException(String msg, DataSetErrorCodeEnum errorCodeEnum, Throwable e) {
        super(msg, e, errorCodeEnum.getCode());
    }

    public DataSetException(DataSetErrorCodeEnum errorCodeEnum, Throwable e) {
        super(errorCodeEnum.getMessage(), e, errorCodeEnum.getCode());
    }

    public DataSetException(DataSetErrorCodeEnum errorCodeEnum) {
        super(errorCodeEnum.getMessage(), errorCodeEnum.getCode());
    }

    /**
     * e must be non-null because its message is read directly, and that message, possibly null,
     * becomes this exception's message.
     */
    public DataSetException(Throwable e) {
        super(e.getMessage(), e, ErrorCode.EXTREPORT_DATASET_DESIGNER_ERROR_CODE_PREFFIX);
    }
}
