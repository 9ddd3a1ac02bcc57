/*
 * Reports an export failure as a Qing system exception whose code is always 8110001; the second
 * constructor also keeps the underlying cause.
 */
package kd.bos.mservice.extreport.imexport.exporter.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class ExportExtReportException extends AbstractQingSystemException {

	private static final long serialVersionUID = 3144106732579081557L;

	public ExportExtReportException() {
		super(ErrorCode.EXTPORT_EXTREPORT_EXCEPTION);
	}
	
	public ExportExtReportException(Throwable e) {
		super(e, ErrorCode.EXTPORT_EXTREPORT_EXCEPTION);
	}
}
