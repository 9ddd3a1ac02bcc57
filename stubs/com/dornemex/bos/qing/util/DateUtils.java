// Stand-in for the platform's class com.dornemex.bos.qing.util.DateUtils.
package com.dornemex.bos.qing.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	private DateUtils() {
	}

	// seconds since the epoch, printed with the pattern
	public static String timeStampToString(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	public static String DateTimeToString(Date date) {
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
