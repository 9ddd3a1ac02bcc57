/*
 * Turns a numeric operation type into its localized display name.
 */
package kd.bos.mservice.extreport.managekit.util;

import kd.bos.mservice.extreport.common.MserviceRptMessages;

/**
 * 操作类型的多语言名称
 */
public class OperationMLSUtils {

    private OperationMLSUtils() {
    }

    /**
     * Only codes 0, 2, 3, 6 and 7 have names, each passing a key and default text to the message
     * lookup; any other code, such as 1 or 5, comes back as its decimal string.
     */
    public static String typeToOperationName(int operationType) {
        switch (operationType) {
            case 0:
                return MserviceRptMessages.getMLS("operationVisit", "访问");
            case 2:
                return MserviceRptMessages.getMLS("operationExport", "导出");
            case 3:
                return MserviceRptMessages.getMLS("operationPrint", "打印");
            case 6:
                return MserviceRptMessages.getMLS("operationSave", "保存");
            case 7:
                return MserviceRptMessages.getMLS("operationEdit", "编辑");
            default:
                return String.valueOf(operationType);
        }
    }
}
