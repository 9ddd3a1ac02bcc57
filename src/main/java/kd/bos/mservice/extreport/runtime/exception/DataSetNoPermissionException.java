/*
 * Reports that the user may not access a dataset, with the caller's message and optional cause,
 * always under error code 8099007.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class DataSetNoPermissionException extends AbstractQingSystemException {

    /**
     * Fixed id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 6575662405553174491L;

    public DataSetNoPermissionException(String msg) {
        super(msg, ErrorCode.DATASET_NOPERMISSION_EXCEPTION);
    }

    public DataSetNoPermissionException(String msg, Throwable e) {
        super(msg, e, ErrorCode.DATASET_NOPERMISSION_EXCEPTION);
    }
}
