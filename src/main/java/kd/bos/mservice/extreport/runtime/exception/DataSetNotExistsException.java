/*
 * Reports a missing dataset with the caller's message and optional cause, always under error code
 * 8099002.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

/**
 * 数据集不存在
 */
public class DataSetNotExistsException extends AbstractQingSystemException {
    /**
     * Changing this fixed id makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 889435573784806727L;

    public DataSetNotExistsException(String msg) {
        super(msg, ErrorCode.DATASET_NOT_EXISTS_EXCEPTION);
    }

    public DataSetNotExistsException(String msg, Throwable e) {
        super(msg, e, ErrorCode.DATASET_NOT_EXISTS_EXCEPTION);
    }
}
