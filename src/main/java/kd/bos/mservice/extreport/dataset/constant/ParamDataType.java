/*
 * Enumerates parameter data types and lets each one validate a raw string value. Each constant
 * overrides isValid in its own body, and all but TXT delegate to a DataFormatterUtil check. The
 * enum is therefore both an int-coded EnumAdapter and an IDataTypeChecker. getDataType turns a
 * stored code back into a constant.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

import kd.bos.mservice.extreport.dataset.model.DataFormatterUtil;

/**
 * The enum itself declares no isValid, so implementing IDataTypeChecker here requires every
 * constant body to supply one.
 */
public enum ParamDataType implements EnumAdapter<Integer>, IDataTypeChecker {

    /**
     * 文本
     */
    TXT(0, new MultiLangEnumBridge("text", "文本", Messages.ProjectName.MSERVICE_QING_RPT)) {
        @Override
        public boolean isValid(String value) {
            // Text parameters accept every string, including null and empty, without calling any
            // formatter.
            return true;
        }
    },

    /**
     * 数值
     */
    NUMERICAL(1, new MultiLangEnumBridge("numeric", "数值", Messages.ProjectName.MSERVICE_QING_RPT)) {
        @Override
        public boolean isValid(String value) {
            // The remaining checks share this shape: each passes the string to one
            // DataFormatterUtil method and returns its verdict unchanged.
            return DataFormatterUtil.isNumeric(value);
        }
    },

    /**
     * 日期
     */
    DATE(2, new MultiLangEnumBridge("date", "日期", Messages.ProjectName.MSERVICE_QING_RPT)) {
        @Override
        public boolean isValid(String value) {
            return DataFormatterUtil.isValidDate(value);
        }
    },

    /**
     * 布尔
     */
    BOOLEAN(3, new MultiLangEnumBridge("boolean", "布尔", Messages.ProjectName.MSERVICE_QING_RPT)) {
        @Override
        public boolean isValid(String value) {
            return DataFormatterUtil.isBoolean(value);
        }
    },

    /**
     * 日期时间
     */
    DATETIME(4, new MultiLangEnumBridge("dateTime", "日期时间", Messages.ProjectName.MSERVICE_QING_RPT)) {
        @Override
        public boolean isValid(String value) {
            return DataFormatterUtil.isValidDateTime(value);
        }
    },

    /**
     * 时间
     */
    TIME(5, new MultiLangEnumBridge("time", "时间", Messages.ProjectName.MSERVICE_QING_RPT)) {
        @Override
        public boolean isValid(String value) {
            return DataFormatterUtil.isValidTime(value);
        }
    },

    ;

    private final int type;
    private final MultiLangEnumBridge multiLangEnumBridge;

    private ParamDataType(int type, MultiLangEnumBridge multiLangEnumBridge) {
        this.type = type;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    /**
     * Returns null for codes outside 0 to 5, so callers must check the result before calling
     * isValid on it.
     */
    public static ParamDataType getDataType(int intDataTypeValue) {
        for (ParamDataType dataType : ParamDataType.values()) {
            if (dataType.getType() == intDataTypeValue) {
                return dataType;
            }
        }
        return null;
    }

    @Override
    public Integer getValue() {
        return this.type;
    }
}
