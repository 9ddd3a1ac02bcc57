/*
 * Numeric error codes that the import exception passes to its base class.
 */
package kd.bos.mservice.extreport.imexport.importer.exception;

class ErrorCode {

	static final int IMTPORT_EXTREPORT_PREFIX = 8200000;

	static final int IMTPORT_EXTREPORT_EXCEPTION = 8210001;

}
