/*
 * Lists the date formats a coding rule can use for a system date segment. Each constant pairs a
 * numeric code with a key handed to DateFormatUtil.formatDate. getByValue resolves a stored code
 * by linear scan. getAllSystemDateTypes builds a code-to-sample-text map by formatting every
 * constant, so that map's content depends entirely on DateFormatUtil.
 */
package kd.bos.mservice.extreport.snapschedule.constant;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.mservice.extreport.snapschedule.util.DateFormatUtil;

/**
 * 系统日期类型枚举成员
 */
public enum SystemDateType {

    /**
     * 格式:2008
     */
    YYYY(1, "yyyy"),

    /**
     * 格式:200801
     */
    YYYYMM(2, "yyyyMM"),

    /**
     * 格式:20080101
     */
    YYYYMMDD(3, "yyyyMMdd"),

    /**
     * 格式:0101
     */
    MMDD(4, "MMdd"),

    /**
     * 格式:2008年
     */
    YYYYZH(5, "yyyyZh"),

    /**
     * 格式:2008年01月
     */
    YYYYMMZH(6, "yyyyMMZh"),

    /**
     * 格式:2008年01月01日
     */
    YYYYMMDDZH(7, "yyyyMMddZh"),

    /**
     * 格式:01月01日
     */
    MMDDZH(8, "MMddZh"),

    /**
     * 格式:四月3日
     */
    MMDDZHALL(12, "MMddZhAll"),

    // 以下是自定义的 SystemDateType, 用于日期格式设置

    /**
     * 格式:08
     */
    YY(27, "yy"),

    /**
     * 格式:01
     */
    MM(28, "mm"),

    /**
     * 格式:0801
     */
    YYMM(29, "yyMM");

    /**
     * The codes are not contiguous (1 to 8, then 12, then 27 to 29), so they are not the same as
     * ordinal(), and lookups must go through getByValue.
     */
    private final int value;

    private final String methodName;

    SystemDateType(int value, String methodName) {
        this.value = value;
        this.methodName = methodName;
    }

    /**
     * Returns null for a code in a gap, such as 9 or 20.
     */
    public static SystemDateType getByValue(int value) {
        for (SystemDateType systemDateType : values()) {
            if (systemDateType.value == value) {
                return systemDateType;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Declares the checked exceptions of DateFormatUtil.formatDate and lets them propagate, so one
     * failing constant aborts the whole map.
     */
    public static Map<Integer, String> getAllSystemDateTypes()
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // An initial capacity of 32 holds the 12 constants without rehashing, because the resize
        // threshold is 32 × 0.75 = 24.
        Map<Integer, String> allSystemDateTypes = new HashMap<>(32);
        for (SystemDateType systemDateType : values()) {
            allSystemDateTypes.put(systemDateType.getValue(), DateFormatUtil.formatDate(systemDateType));
        }

        return allSystemDateTypes;
    }

}
