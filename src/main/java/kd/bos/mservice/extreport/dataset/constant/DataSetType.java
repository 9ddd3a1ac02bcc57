/*
 * Maps the stored numeric dataset type codes 1, 9 and 10 to constants that also carry a localized
 * display name, and converts a code given as text back into its constant.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

public enum DataSetType implements EnumAdapter<Integer> {

    /**
     * SQL数据集
     */
    SQL_DATA_SET(1,
    		new MultiLangEnumBridge("sqlDataset", "SQL数据集", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * OQL数据集
     */
    OQL_DATA_SET(9,
    		new MultiLangEnumBridge("oqlDataset", "OQL数据集", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 向导式数据集
     */
    WIZARD_DATA_SET(10,
    		new MultiLangEnumBridge("wizardDataset", "向导式数据集", Messages.ProjectName.MSERVICE_QING_RPT));

    private final int type;
    private final MultiLangEnumBridge multiLangEnumBridge;


    DataSetType(int type, MultiLangEnumBridge multiLangEnumBridge) {
        this.type = type;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public String getMessage() {
        return multiLangEnumBridge.getMLS();
    }


    /**
     * Parses the input again on each pass; null or non-numeric text throws NumberFormatException,
     * and a number with no match returns null, so "9" gives OQL_DATA_SET while "2" gives null.
     */
    public static DataSetType getDateSetType(String dataSetTypeJson) {
        for (DataSetType dataSetType : values()) {
            // The boxed Integer is unboxed for comparison with the int, so this compares numeric
            // values rather than object references.
            if (dataSetType.getValue() == Integer.parseInt(dataSetTypeJson)) {
                return dataSetType;
            }
        }
        return null;
    }

    @Override
    public Integer getValue() {
        // Autoboxes the stored int so the result fits the generic adapter's Integer return type.
        return type;
    }

}
