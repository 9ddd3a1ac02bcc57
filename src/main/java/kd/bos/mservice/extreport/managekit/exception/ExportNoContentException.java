/*
 * Signals an export that found no statistics data, passing only a message up through the
 * external-report exception type.
 */
package kd.bos.mservice.extreport.managekit.exception;

import kd.bos.mservice.extreport.runtime.exception.ExtReportException;

/**
 * 没有可导出的统计数据
 */
public class ExportNoContentException extends ExtReportException {

    private static final long serialVersionUID = 1L;

    public ExportNoContentException(String msg) {
        super(msg);
    }
}
