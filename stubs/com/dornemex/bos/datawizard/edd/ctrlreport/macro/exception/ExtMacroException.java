// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException.
package com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.QingRptErrorCode;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

public class ExtMacroException extends AbstractQingIntegratedException {
	private static final long serialVersionUID = 1L;
	public static final int GENERIC = QingRptErrorCode.ETX_MACRO_EXCEPTION;
	public static final int NON_EXIST = GENERIC + 900;
	public static final int NON_FIELD = GENERIC + 901;
	public static final int NON_DATASET = GENERIC + 902;
	public static final int NO_DATASET_PERMISSION = GENERIC + 903;
	public static final int NO_DB_CENTER_PERMISSION = GENERIC + 904;
	public static final int DB_CENTER_APP_ABNORMAL = GENERIC + 905;
	public static final int NO_ENTITY_PERMISSION = GENERIC + 906;
	public static final int NO_SUPER_QUERY_PERMISSION = GENERIC + 907;
	public static final int NON_ENTITY = GENERIC + 908;

	public ExtMacroException(Throwable cause) {
		super(cause == null ? "Macro error." : String.valueOf(cause.getMessage()), cause, GENERIC);
	}

	public ExtMacroException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public static ExtMacroException newGenericMacroException(String macroUid, Throwable cause) {
		return new ExtMacroException("Macro " + macroUid + " failed" + (cause == null ? "." : ": " + cause.getMessage()), cause, GENERIC);
	}

	public static ExtMacroException newNonExisitMacroException(String macroUid) {
		return new ExtMacroException("Macro " + macroUid + " does not exist.", null, NON_EXIST);
	}

	public static ExtMacroException newNonFieldMacroException(String macroUid, String fieldName) {
		return new ExtMacroException("Macro " + macroUid + " has no field " + fieldName + ".", null, NON_FIELD);
	}

	public static ExtMacroException newNonDataSetMacroException(String macroUid) {
		return new ExtMacroException("The data connection of macro " + macroUid + " does not exist.", null, NON_DATASET);
	}

	public static ExtMacroException newNoPermissionDataSetMacroException(String macroUid, String modifierName) {
		return new ExtMacroException("No permission on the data connection of macro " + macroUid + " (modified by " + modifierName + ").", null, NO_DATASET_PERMISSION);
	}

	public static ExtMacroException newNoDBCenterPermissionMacroException(String macroUid, String modifierName) {
		return new ExtMacroException("No permission on the data center of macro " + macroUid + " (modified by " + modifierName + ").", null, NO_DB_CENTER_PERMISSION);
	}

	public static ExtMacroException newNoDBCenterAppAbnormalMacroException(String macroUid) {
		return new ExtMacroException("The data center application of macro " + macroUid + " is not available.", null, DB_CENTER_APP_ABNORMAL);
	}

	public static ExtMacroException newEntityPermissionMacroException(String macroUid) {
		return new ExtMacroException("No permission on an entity of macro " + macroUid + ".", null, NO_ENTITY_PERMISSION);
	}

	public static ExtMacroException newSuperQueryPermissionMacroException(String macroUid) {
		return new ExtMacroException("No super query permission for macro " + macroUid + ".", null, NO_SUPER_QUERY_PERMISSION);
	}

	public static ExtMacroException newNonEntityMacroException(String macroUid) {
		return new ExtMacroException("The entity of macro " + macroUid + " does not exist.", null, NON_ENTITY);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
