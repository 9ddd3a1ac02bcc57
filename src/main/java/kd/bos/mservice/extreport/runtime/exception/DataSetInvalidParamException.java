/*
 * Reports an invalid dataset input parameter with the caller's message and optional cause; both
 * constructors use error code 8099006.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class DataSetInvalidParamException extends AbstractQingSystemException {

    public DataSetInvalidParamException(String msg) {
        super(msg, ErrorCode.DATASET_INVALID_PARAM_EXCEPTION);
    }

    public DataSetInvalidParamException(String msg, Throwable e) {
        super(msg, e, ErrorCode.DATASET_INVALID_PARAM_EXCEPTION);
    }
}
