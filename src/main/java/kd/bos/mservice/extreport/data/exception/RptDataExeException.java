package kd.bos.mservice.extreport.data.exception;

import com.dornemex.bos.qing.data.exception.AbstractSourceException;

/**
 * Description: 轻报表数据集执行异常
 */
public class RptDataExeException extends AbstractSourceException {

    /**
     * 构造函数
     *
     * @param message 异常描述
     * @param cause 异常
     */
    public RptDataExeException(String message, Throwable cause) {
        // All three constructors report RPT_SOURCE_DATA_EXE_CODE, so callers branching on the code
        // see one kind of failure whichever constructor was used.
        super(message, cause, ErrorCode.RPT_SOURCE_DATA_EXE_CODE);
    }

    /**
     * 构造函数
     *
     * @param message 异常描述
     */
    public RptDataExeException(String message) {
        super(message, ErrorCode.RPT_SOURCE_DATA_EXE_CODE);
    }

    /**
     * 构造函数
     *
     * @param cause 异常
     */
    public RptDataExeException(Throwable cause) {
        super(cause, ErrorCode.RPT_SOURCE_DATA_EXE_CODE);
    }

}
