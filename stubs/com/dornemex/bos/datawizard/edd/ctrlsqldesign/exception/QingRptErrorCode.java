// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

public class QingRptErrorCode {
	public static final int CTRL_REPORT_EXCEPTION = 8098000;
	public static final int CYCLE_EXCEPTION = 8098001;
	public static final int IMAGE_LIB_EXCEPTION = 8098002;
	public static final int ETX_DATASET_NOT_EXISTS = 8099002;
	public static final int INVALID_PARAM_INPUT = 8099006;
	public static final int ETX_DATASET_NO_PERMISSION = 8099007;
	public static final int ETX_MACRO_EXCEPTION = 8099008;
	public static final int ETX_DATASET_NO_PRESET_PERMISSION = 8099009;
	public static final int ETX_SUPER_QUERY_NO_PERMISSION = 8099010;
	public static final int ETX_NO_DATA_CENTER_PERM = 8099101;
	public static final int ETX_DATASET_REJECT_EXEC = 8099119;
	public static final int ENTITY_PARSE_ERROR = 8077002;
	public static final int DATASET_CONTENT_NOT_EXISTS = 8077003;
	public static final int ETX_NO_ENTITY_PERM = 8077016;
	public static final int ETX_NO_DATA_CENTER_NO_APP = 8077020;
	public static final int ETX_ENTITY_NO_SUPPORT_QING = 8077025;
}
