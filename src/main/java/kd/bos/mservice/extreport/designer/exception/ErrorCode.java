/*
 * Holds the report designer error codes as offsets from one prefix, so 8000000 + 77000 = 8077000.
 */
package kd.bos.mservice.extreport.designer.exception;

class ErrorCode {

    static final int EXTREPORT_DESIGNER_PREFIX		                            = 8000000;


    static final int EXTREPORT_ASSEMBLE_RESULTSET                               = EXTREPORT_DESIGNER_PREFIX + 77000;


}
