// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataSetNotPresetPermissionException.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;

public class DataSetNotPresetPermissionException extends com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;

	public DataSetNotPresetPermissionException() {
		super("No preset permission on the dataset.", QingRptErrorCode.ETX_DATASET_NO_PRESET_PERMISSION);
	}

	public DataSetNotPresetPermissionException(String message) {
		super(message, QingRptErrorCode.ETX_DATASET_NO_PRESET_PERMISSION);
	}

	public DataSetNotPresetPermissionException(Throwable cause) {
		super(cause == null ? "No preset permission on the dataset." : cause.getMessage(), cause, QingRptErrorCode.ETX_DATASET_NO_PRESET_PERMISSION);
	}

	public DataSetNotPresetPermissionException(String message, Throwable cause) {
		super(message, cause, QingRptErrorCode.ETX_DATASET_NO_PRESET_PERMISSION);
	}

	public DataSetNotPresetPermissionException(Throwable cause, String message) {
		super(message, cause, QingRptErrorCode.ETX_DATASET_NO_PRESET_PERMISSION);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
