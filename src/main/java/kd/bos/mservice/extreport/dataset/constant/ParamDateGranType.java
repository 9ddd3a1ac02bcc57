/*
 * Lists the granularities a date parameter can use, each tying an int code to a date pattern and a
 * localized label. The pattern is the key: getDateGranType finds a constant by it, and toDateGran
 * passes it to DateSettingModel.DateGranEnum.fromPattern. getValue returns the string form of that
 * converted value, not the int code.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.datawizard.edd.ctrlreport.model.DateSettingModel;
import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * 日期参数日期格式
 */
public enum ParamDateGranType implements EnumAdapter<String> {

    /**
     * 年-月-日
     */
    YEAR_MONTH_DAY(0, "yyyy-MM-dd", new MultiLangEnumBridge("yearMonthDay", "年月日", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 年-月
     */
    YEAR_MONTH(1, "yyyy-MM", new MultiLangEnumBridge("yearMonth", "年月", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 年-季
     */
    YEAR_QUARTER(2, "yyyy-'Q'q", new MultiLangEnumBridge("yearQuarter", "年季", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 年
     */
    YEAR(3, "yyyy", new MultiLangEnumBridge("year", "年", Messages.ProjectName.MSERVICE_QING_RPT)),

    ;

    private final int type;
    /**
     * Pattern text such as "yyyy-'Q'q" is passed as-is to fromPattern, so changing it changes what
     * toDateGran resolves.
     */
    private final String pattern;
    private final MultiLangEnumBridge multiLangEnumBridge;

    ParamDateGranType(int type, String pattern, MultiLangEnumBridge multiLangEnumBridge) {
        this.type = type;
        this.pattern = pattern;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public int getType() {
        return type;
    }

    public String getPattern() {
        return pattern;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    public DateSettingModel.DateGranEnum toDateGran() {
        return DateSettingModel.DateGranEnum.fromPattern(pattern);
    }

    /**
     * Uses an exact, case-sensitive pattern match. An unknown pattern such as "yyyy/MM", or null,
     * falls back to YEAR_MONTH_DAY.
     */
    public static ParamDateGranType getDateGranType(String datePattern) {
        for (ParamDateGranType dateGranType : ParamDateGranType.values()) {
            if (dateGranType.getPattern().equals(datePattern)) {
                return dateGranType;
            }
        }
        return YEAR_MONTH_DAY;
    }

    @Override
    public String getValue() {
        return this.toDateGran().toString();
    }
}
