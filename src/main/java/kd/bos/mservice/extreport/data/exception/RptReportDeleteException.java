/*
 * Signals that the report behind a publish record has no stored content.
 */
package kd.bos.mservice.extreport.data.exception;

import com.dornemex.bos.qing.data.exception.AbstractSourceException;

import kd.bos.mservice.extreport.common.MserviceRptMessages;

/**
 * Description: 轻报表找不到异常
 */
public class RptReportDeleteException extends AbstractSourceException {

    /**
     * 构造函数
     */
    public RptReportDeleteException() {
        // The message is looked up by key, falling back to the built-in Chinese text.
        super(MserviceRptMessages.getMLS("rptNoReport", "抱歉，对应轻报表不存在或已被删除，无法为您推荐问题"),
            ErrorCode.RPT_SOURCE_REPORT_DEL_CODE);
    }
}
