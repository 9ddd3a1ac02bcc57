/*
 * Checks parameter value strings against numeric, boolean, date, datetime and time formats, and
 * splits a multi-value string into its parts. All methods are static, and the private constructor
 * blocks instantiation.
 */
package kd.bos.mservice.extreport.dataset.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.mservice.extreport.dataset.constant.ParamDataType;

/**
 * 参数值格式校验与多值拆分
 */
public class DataFormatterUtil {

    /**
     * 多值分隔符
     */
    private static final String MULTI_VALUE_SEPARATOR = "0xx1xx";

    private DataFormatterUtil() {
    }

    /**
     * Returns a new mutable list, and null gives an empty list. The separator has no regex
     * metacharacters, so split matches it literally. The limit of -1 keeps trailing empty parts,
     * so "A0xx1xxB0xx1xx" yields A, B and an empty string.
     */
    public static List<String> splitString(String value, ParamDataType dataType) {
        if (value == null) {
            return new ArrayList<String>(0);
        }
        return new ArrayList<String>(Arrays.asList(value.split(MULTI_VALUE_SEPARATOR, -1)));
    }

    /**
     * Trims before parsing with BigDecimal, so forms such as " 12 ", "-2.5" and "1e3" pass, while
     * null or blank input fails.
     */
    public static boolean isNumeric(String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        try {
            new java.math.BigDecimal(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * true and false match in any case, but 1 and 0 must match exactly. Nothing is trimmed, so "
     * true" fails, and null yields false.
     */
    public static boolean isBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)
                || "1".equals(value) || "0".equals(value);
    }

    public static boolean isValidDate(String value) {
        return matches(value, "yyyy-MM-dd");
    }

    public static boolean isValidDateTime(String value) {
        return matches(value, "yyyy-MM-dd HH:mm:ss");
    }

    public static boolean isValidTime(String value) {
        return matches(value, "HH:mm:ss");
    }

    /**
     * Strict parsing rejects out-of-range fields such as month 13. parse(String) may stop before
     * the end of the text, so anything after a full match is not checked. A new SimpleDateFormat
     * is made on each call so that no instance of that non-thread-safe class is shared.
     */
    private static boolean matches(String value, String pattern) {
        if (value == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            format.parse(value.trim());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
