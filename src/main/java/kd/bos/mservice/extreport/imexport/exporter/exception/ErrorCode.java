/*
 * Holds the code for export failures: prefix 8100000 plus 10001 gives 8110001.
 */
package kd.bos.mservice.extreport.imexport.exporter.exception;

class ErrorCode {

	static final int EXTPORT_EXTREPORT_PREFIX = 8100000;
	
	static final int EXTPORT_EXTREPORT_EXCEPTION = EXTPORT_EXTREPORT_PREFIX + 10001;
}
