/*
 * Signals that the publish record a reference points to could not be found.
 */
package kd.bos.mservice.extreport.data.exception;

import com.dornemex.bos.qing.data.exception.AbstractSourceException;

import kd.bos.mservice.extreport.common.MserviceRptMessages;

/**
 * Description: 轻报表发布已删除异常
 */
public class RptPublishDeleteException extends AbstractSourceException {

    /**
     * 构造函数
     */
    public RptPublishDeleteException() {
        // The message is looked up by key, falling back to the built-in Chinese text.
        super(MserviceRptMessages.getMLS("rptNoPublish", "抱歉，该组件来源已被删除，无法为您推荐问题"),
            ErrorCode.RPT_SOURCE_PUBLISH_DEL_CODE);
    }
}
