/*
 * Page-setup failure as a kind of ExtReportException, so handlers catching the parent also catch
 * it; each constructor pins the program-error code 8099000.
 */
package kd.bos.mservice.extreport.runtime.exception;

public class PageSetupException extends ExtReportException {

    private static final long serialVersionUID = -4211320656840565862L;

    public PageSetupException(Throwable e) {
        super(e, ErrorCode.EXTREPORT_PROGRAM_EXCEPTION);
    }

    public PageSetupException(String msg) {
        super(msg, ErrorCode.EXTREPORT_PROGRAM_EXCEPTION);
    }

    public PageSetupException(String msg, Throwable e) {
        super(msg, e, ErrorCode.EXTREPORT_PROGRAM_EXCEPTION);
    }

}
