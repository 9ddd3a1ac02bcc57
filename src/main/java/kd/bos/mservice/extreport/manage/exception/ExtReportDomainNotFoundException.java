/*
 * Exception carrying the domain-not-found code, with no message or cause.
 */
package kd.bos.mservice.extreport.manage.exception;

public class ExtReportDomainNotFoundException extends ExtReportManagementException {

	private static final long serialVersionUID = 5771887887474635522L;

	public ExtReportDomainNotFoundException(){
		super(ErrorCode.EXTREPORT_DOMAIN_NOT_FOUND);
	}

}
