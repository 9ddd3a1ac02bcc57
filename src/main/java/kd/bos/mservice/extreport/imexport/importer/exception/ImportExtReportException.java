/*
 * Exception for extended-report import failures; each constructor passes the same fixed error code
 * to the base class, along with an optional message or cause.
 */
package kd.bos.mservice.extreport.imexport.importer.exception;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class ImportExtReportException extends AbstractQingSystemException {
	private static final long serialVersionUID = -7881752592932349048L;

	public ImportExtReportException() {
		super(ErrorCode.IMTPORT_EXTREPORT_EXCEPTION);
	}

	public ImportExtReportException(String errorMsg) {
		super(errorMsg, ErrorCode.IMTPORT_EXTREPORT_EXCEPTION);
	}

	public ImportExtReportException(Throwable e) {
		super(e, ErrorCode.IMTPORT_EXTREPORT_EXCEPTION);
	}
}
