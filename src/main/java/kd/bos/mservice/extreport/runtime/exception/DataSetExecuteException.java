/*
 * Reports a failed dataset execution with the caller's message and optional cause, always under
 * error code 8099005.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class DataSetExecuteException extends AbstractQingSystemException {

    public DataSetExecuteException(String msg) {
        super(msg, ErrorCode.DATASET_EXECUTE_EXCEPTION);
    }

    public DataSetExecuteException(String msg, Throwable e) {
        super(msg, e, ErrorCode.DATASET_EXECUTE_EXCEPTION);
    }

}
