package kd.bos.mservice.extreport.snapschedule.util;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.snapschedule.constant.SystemDateType;

/**
 * formatDate looks up these public static one-Date methods by name. Renaming one, or changing its
 * signature, breaks the SystemDateType that names it.
 */
public class DateFormatUtil {

	/**
	 * Each index equals its digit value, and index 10 holds ten; transformChinese depends on this
	 * order. The array is rebuilt from localized messages on every call.
	 */
	private static String[] getChinese() {
		return new String[]{
				   			MserviceRptMessages.getMLS("zero", "〇"),
				   			MserviceRptMessages.getMLS("one2", "一"),
				   			MserviceRptMessages.getMLS("two", "二"),
				   			MserviceRptMessages.getMLS("three", "三"),
				   			MserviceRptMessages.getMLS("four", "四"),
				   			MserviceRptMessages.getMLS("five", "五"),
				   			MserviceRptMessages.getMLS("six", "六"),
				   			MserviceRptMessages.getMLS("seven", "七"),
				   			MserviceRptMessages.getMLS("eight", "八"),
				   			MserviceRptMessages.getMLS("nine", "九"),
				   			MserviceRptMessages.getMLS("ten", "十")
						   };	
	}
	/**
	 * The following returns the date in year (4 digit long) format: Results on
	 * May 28, 2004 as: 2004
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String yyyy(Date date) {
		// Each method builds its own SimpleDateFormat, which is not thread-safe. The methods are
		// also synchronized on the class, so callers run one at a time.
		return new SimpleDateFormat("yyyy").format(date);
	}

	/**
	 * The following returns the date in year-month (6 digit long) format:
	 * Results on May 28, 2004 as: 200405
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String yyyyMM(Date date) {
		return new SimpleDateFormat("yyyyMM").format(date);
	}

	/**
	 * The following returns the date in year-month-day (no separator):
	 * Results on May 28, 2004 as: 20040528
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String yyyyMMdd(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}

	/**
	 * The following returns the date in month-day (2 digit each, no
	 * separator): Results on May 28, 2004 as: 0528
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String MMdd(Date date) {
		return new SimpleDateFormat("MMdd").format(date);
	}

	/**
	 * The following returns the date in year (4 digit long) with "年" after:
	 * Results on May 28, 2004 as: 2004年
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String yyyyZh(Date date) {
		// The localized unit text is placed into the pattern unquoted. A translation must
		// therefore not contain ASCII letters or single quotes, which SimpleDateFormat treats as
		// pattern syntax.
		return new SimpleDateFormat("yyyy" + MserviceRptMessages.getMLS("year", "年")).format(date);
	}

	/**
	 * The following returns the date in year-month format:
	 * Results on May 28, 2004 as: 2004年05月
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String yyyyMMZh(Date date) {
		return new SimpleDateFormat("yyyy" + MserviceRptMessages.getMLS("year", "年") + "MM" + MserviceRptMessages.getMLS("month", "月"))
				.format(date);
	}

	/**
	 * The following returns the date in year-month-day format: Results on May
	 * 28, 2004 as: 2004年05月28日
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String yyyyMMddZh(Date date) {
		return new SimpleDateFormat("yyyy" + MserviceRptMessages.getMLS("year", "年") + "MM" + MserviceRptMessages.getMLS("month", "月") + "dd" + MserviceRptMessages.getMLS("day", "日"))
				.format(date);
	}

	/**
	 * The following returns the date in month-day (2 digit each):
	 * Results on May 28, 2004 as: 05月28日
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String MMddZh(Date date) {
		return new SimpleDateFormat("MM" + MserviceRptMessages.getMLS("month", "月") + "dd" + MserviceRptMessages.getMLS("day", "日")).format(date);
	}

	/**
	 * 将公元年转换为中文公元年
	 * 
	 * 公元年为数字型
	 */
	public static synchronized String yyyyZhAll(Date date) {
		String dateStr = yyyyZh(date);
		// The first four characters are the year: 2004 becomes 二〇〇四.
		return transformChinese(DateType.YEAR,dateStr.substring(0, 4))+MserviceRptMessages.getMLS("year", "年");
	}

	/**
	 * 将公元年月转换为中文公元年月
	 * 
	 * 公元年月为数字型
	 */
	public static synchronized String yyyyMMZhAll(Date date) {
		String dateStr = yyyyMMZh(date);
		// These offsets assume the year unit is one character. In "2004年05月" the month "05" sits
		// at 5 to 7 and is rendered 五.
		return transformChinese(DateType.YEAR,dateStr.substring(0, 4))+MserviceRptMessages.getMLS("year", "年")
				+transformChinese(DateType.MONTH,dateStr.substring(5,7))+MserviceRptMessages.getMLS("month", "月");
	}

	/**
	 * 将公元年月日转换为中文公元年月日
	 * 
	 * 公元年月日为数字型
	 */
	public static synchronized String yyyyMMddZhAll(Date date) {
		String dateStr = yyyyMMddZh(date);
		// "2004年05月28日" splits at 0-4, 5-7 and 8-10 and renders as 二〇〇四年五月二十八日. Longer unit
		// translations shift these offsets.
		return transformChinese(DateType.YEAR,dateStr.substring(0, 4))+MserviceRptMessages.getMLS("year", "年")
				+transformChinese(DateType.MONTH,dateStr.substring(5,7))+MserviceRptMessages.getMLS("month", "月")
				+transformChinese(DateType.DAY,dateStr.substring(8,10))+MserviceRptMessages.getMLS("day", "日");
	}

	/**
	 * 将公元月日转换为中文公元月日
	 * 
	 * 公元月日为数字型
	 */
	public static synchronized String MMddZhAll(Date date) {
		String dateStr = MMddZh(date);
		// "05月28日" splits at 0-2 and 3-5, giving 五月二十八日.
		return transformChinese(DateType.MONTH,dateStr.substring(0, 2))+MserviceRptMessages.getMLS("month", "月")
				+transformChinese(DateType.DAY,dateStr.substring(3,5))+MserviceRptMessages.getMLS("day", "日");
	}

	
	/**
	 * The following returns the date in medium format: Results on May 28, 2004
	 * as: May 28, 2004
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String medium(Date date) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}
	
	/**
	 * 返回默认区域的中等长度日期时间，去掉最后一个冒号及之后的部分（秒）
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String mediumTime(Date date) {
		// Drops the text from the last ':' onward, so the default locale's output must contain a
		// colon. Otherwise lastIndexOf returns -1 and substring throws.
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.DEFAULT).format(date).
				substring(0,
						DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.DEFAULT).format(date).lastIndexOf(":"));
	}
	
	/**
	 * 返回中文格式的日期加英文格式的短时间（含AM/PM）
	 * @param date
	 * @return
	 */
	public static synchronized String mediumTimeAMPM(Date date) {
		// Keeps the English short time after the first space; for example, "5/28/04 3:30 PM" gives
		// "3:30 PM".
		return DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.CHINA).format(date)+" "
				+DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,Locale.ENGLISH).format(date).
						substring(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,Locale.ENGLISH).
								format(date).indexOf(" ")+1);
	}
	/**
	 * The following returns the date in short format of the default locale.
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String shortFormat(Date date) {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	public static synchronized String shortFormatMonthDay(Date date) {
		// Drops the first three characters of the default locale's short date, so the result
		// depends on that locale's pattern.
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date)
				.substring(3);
	}

	public static synchronized String m_dd_yy(Date date) {
		return new SimpleDateFormat("M-dd-yy").format(date);
	}

	public static synchronized String mm_dd_yy(Date date) {
		return new SimpleDateFormat("MM-dd-yy").format(date);
	}

	public static synchronized String yyyy_MM_dd(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static synchronized String yyyyBlankMMBlankdd(Date date) {
		return new SimpleDateFormat("yyyy MM dd").format(date);
	}

	
	/**
	 * 英文
	 * 
	 * The following returns the date in short format: Results on May 28, 2004 as:
	 * 5/28/04
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String shortEn(Date date) {
		return DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH)
				.format(date);
	}

	/**
	 * 英文
	 * 
	 * 如：
	 * May-28
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String monthDayEn(Date date) {
		String enDateL = DateFormat.getDateInstance(DateFormat.LONG,
				Locale.ENGLISH).format(date);

		// In the English long date "May 28, 2004", the month is before the first space and the day
		// lies between that space and the comma, giving "May-28".
		String enDay = enDateL.substring(enDateL.indexOf(" ") + 1, enDateL
				.indexOf(","));

		String enMonthL = enDateL.substring(0, enDateL.indexOf(" "));
		return enMonthL + "-" + enDay;
	}
	
	/**
	 * 英文
	 * 
	 * The following returns the date in full length format: Results on May 28,
	 * 2004 as: Friday, May 28, 2004
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String fullEn(Date date) {
		return DateFormat.getDateInstance(DateFormat.FULL, Locale.ENGLISH)
				.format(date);
	}

	/**
	 * 英文
	 * 
	 * The following returns the date in day-month-year format: Results on
	 * May 28, 2004 as: 28 May, 2004
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String monthDayYearEn(Date date) {
		String enDateL = DateFormat.getDateInstance(DateFormat.LONG,
				Locale.ENGLISH).format(date);
		// 日
		String enDay = enDateL.substring(enDateL.indexOf(" ") + 1, enDateL
				.indexOf(","));
		// 月
		String enMonthL = enDateL.substring(0, enDateL.indexOf(" "));
		// The year is the text after the last space, giving "28 May, 2004".
		String enYear = enDateL.substring(enDateL.lastIndexOf(" ") + 1, enDateL
				.length());
		return enDay + " "+enMonthL +", " +enYear;
	}

	/**
	 * 英文
	 * 
	 * The following returns the weekday followed by the date: Results on May 28,
	 * 2004 as: Friday 2004 05 28
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String fullEnBlank(Date date) {
		String enDateF = DateFormat.getDateInstance(DateFormat.FULL,
				Locale.ENGLISH).format(date);
		// The weekday is the text before the first comma of "Friday, May 28, 2004".
		String enWeek =enDateF.substring(0, enDateF.indexOf(","));
		return enWeek + " " +
				new SimpleDateFormat("yyyy MM dd").format(date);

	}

	/**
	 * 仅返回日期中年的后2位 (2 digit long) format: Results on May 28, 2004 as:
	 * 04
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String yy(Date date) {
		return new SimpleDateFormat("yy").format(date);
	}

	/**
	 * 仅返回日期中月份 (2 digit long) format: Results on May 28, 2004 as:
	 * 05
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String mm(Date date) {
		return new SimpleDateFormat("MM").format(date);
	}

	/**
	 * 返回2位年月，没有连接符 (2 digit each) format: Results on May 28, 2004 as:
	 * 0405
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String yyMM(Date date) {

		return new SimpleDateFormat("yyMM").format(date);
	}
	
	/**
	 * 将数字串转换为中文数字，0到10对应〇到十。
	 * 年逐位转换，月、日等按两位数读法转换。
	 */
	private static String transformChinese(DateType dateType,String numStr){
		StringBuilder chineseNumSb = new StringBuilder();
		String[] chinese = getChinese();
		switch (dateType) {
			case YEAR:
				// Years convert digit by digit, with no place words.
				for(int i =0;i<numStr.length();i++){
					int pos = Integer.parseInt(numStr.substring(i,i+1));
					chineseNumSb.append(chinese[pos]);
				}
				break;
			case MONTH:
			case DAY:
			case HOUR:
			case MINUTE:
			case SECOND:
				// Two-digit values use the tens reading: "05" gives 五, "10" 十, "12" 十二, "20" 二十,
				// "28" 二十八, and "00" gives 〇. A single digit maps directly.
				if(numStr.length()== 1){
					int pos = Integer.parseInt(numStr);
					chineseNumSb.append(chinese[pos]);
					break;
				}
				boolean firstPosIsZero = false;
				int pos = Integer.parseInt(numStr.substring(0, 1));
				firstPosIsZero = pos == 0;
				if(!firstPosIsZero){
					if(pos ==1){
						chineseNumSb.append(chinese[10]);
					}else{
						chineseNumSb.append(chinese[pos]);
						chineseNumSb.append(chinese[10]);
					}
				}
				pos = Integer.parseInt(numStr.substring(1, 2));
				if(pos == 0 && !firstPosIsZero)//个位为零不必转换
					break;
				chineseNumSb.append(chinese[pos]);
				break;	
			default:
				break;
		}
		return chineseNumSb.toString();
		
	}
	private enum DateType{
		YEAR,MONTH,DAY,HOUR,MINUTE,SECOND;
	}
	
	/**
	 * 通过反射调用系统日期类型对应的方法格式化当前时间
	 */
    public static String formatDate(SystemDateType systemDateType) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException{
        String formatDateStr = "";
        // A null type yields an empty string, so nothing is appended to the name.
        if(systemDateType == null){
            return formatDateStr;
        }
        
        String methodName = systemDateType.getMethodName();
        // The named method must be public and static and take exactly one Date; otherwise
        // getMethod throws NoSuchMethodException. The invoke target is ignored for static methods.
        // Each call formats the current time.
        formatDateStr = (String) DateFormatUtil.class.getMethod(methodName, Date.class).invoke(DateFormatUtil.class, new Date());
        
        return formatDateStr;
    }
}
