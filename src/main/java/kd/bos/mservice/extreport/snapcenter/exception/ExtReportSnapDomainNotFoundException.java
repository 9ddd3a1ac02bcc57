/*
 * Signals a missing snapshot domain by passing the matching fixed error code to the base class.
 */
package kd.bos.mservice.extreport.snapcenter.exception;

public class ExtReportSnapDomainNotFoundException extends ExtReportSnapManagementException {

	private static final long serialVersionUID = 5771887887474635522L;

	public ExtReportSnapDomainNotFoundException() {
		super(ErrorCode.EXTREPORT_SNAP_DOMAIN_NOT_FOUND);
	}

}
