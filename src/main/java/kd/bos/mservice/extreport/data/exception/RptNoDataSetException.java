/*
 * Signals that the referenced light report's book contains no data sets, carrying its own error
 * code.
 */
package kd.bos.mservice.extreport.data.exception;

import com.dornemex.bos.qing.data.exception.AbstractSourceException;

import kd.bos.mservice.extreport.common.MserviceRptMessages;

/**
 * Description: 轻报表没有数据集异常
 */
public class RptNoDataSetException extends AbstractSourceException {

    /**
     * 构造函数
     */
    public RptNoDataSetException() {
        // The message is looked up by key, with the built-in Chinese text as fallback.
        super(MserviceRptMessages.getMLS("rptNoDataSet", "抱歉，对应轻报表没有引用数据集，无法为您推荐问题"),
            ErrorCode.RPT_SOURCE_NO_DATASET_CODE);
    }
}
