/*
 * Formats dates as yyyy-MM-dd, yyyy-MM-dd HH:mm:ss or HH:mm:ss, and shifts a date by days, weeks,
 * months, quarters or years, returning yyyy-MM-dd. Each tune method copies the date into a
 * default-zone Calendar. For months, quarters and years it first moves to the period's first day,
 * so firstOrLast can return either that day or the period's last day.
 */
package kd.bos.mservice.extreport.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 外接报表日期工具
 */
public class DateUtil {

    /**
     * Gives each thread its own SimpleDateFormat, because that class is not thread-safe, so these
     * statics can be shared.
     */
    public static final ThreadLocal<SimpleDateFormat> SDF_YYYY_MM_DD =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));

    public static final ThreadLocal<SimpleDateFormat> SDF_YYYY_MM_DD_HH_MM_SS =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    /**
     * The same ThreadLocal object as SDF_YYYY_MM_DD_HH_MM_SS, not a separate formatter.
     */
    public static final ThreadLocal<SimpleDateFormat> SDF_DATETIME = SDF_YYYY_MM_DD_HH_MM_SS;

    public static final ThreadLocal<SimpleDateFormat> SDF_TIME =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("HH:mm:ss"));

    private DateUtil() {
    }

    public static String formatDate(Date date) {
        return SDF_YYYY_MM_DD.get().format(date);
    }

    public static String formatDateTime(Date date) {
        return SDF_YYYY_MM_DD_HH_MM_SS.get().format(date);
    }

    public static String formatTime(Date date) {
        return SDF_TIME.get().format(date);
    }

    /**
     * 按天偏移
     */
    public static String tuneDate(Date date, int offset) {
        Calendar calendar = toCalendar(date);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return formatDate(calendar.getTime());
    }

    /**
     * 按周偏移，取该周第dayOfWeek天（0为周一）
     */
    public static String tuneDateOfWeek(Date date, int offset, int dayOfWeek) {
        Calendar calendar = toCalendar(date);
        // Weeks start on Monday, so setting Monday moves a Sunday back six days into its own week
        // instead of forward. For example, a Wednesday with offset -1 and dayOfWeek 4 gives Friday
        // of the previous week.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.add(Calendar.WEEK_OF_YEAR, offset);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.add(Calendar.DAY_OF_MONTH, dayOfWeek);
        return formatDate(calendar.getTime());
    }

    /**
     * 按月偏移，取月初或月末
     */
    public static String tuneDateOfMonth(Date date, int offset, boolean isFirst) {
        Calendar calendar = toCalendar(date);
        // Day 1 is set before months are added so that no month-end day gets clamped. When isFirst
        // is false, one month is added and then one day is taken off, which yields 28, 29, 30 or
        // 31 as the month needs.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        return formatDate(firstOrLast(calendar, 1, isFirst));
    }

    /**
     * 按季度偏移，取季初或季末
     */
    public static String tuneDateOfQuarter(Date date, int offset, boolean isFirst) {
        Calendar calendar = toCalendar(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Moves to the quarter's first month, so 0-based month 7 becomes 6; offset then moves by
        // whole quarters of three months.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
        calendar.add(Calendar.MONTH, offset * 3);
        return formatDate(firstOrLast(calendar, 3, isFirst));
    }

    /**
     * 按年偏移，取年初或年末
     */
    public static String tuneDateOfyear(Date date, int offset, boolean isFirst) {
        Calendar calendar = toCalendar(date);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.add(Calendar.YEAR, offset);
        return formatDate(firstOrLast(calendar, 12, isFirst));
    }

    private static Date firstOrLast(Calendar periodStart, int months, boolean isFirst) {
        if (!isFirst) {
            periodStart.add(Calendar.MONTH, months);
            periodStart.add(Calendar.DAY_OF_MONTH, -1);
        }
        return periodStart.getTime();
    }

    private static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
