// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil.
package com.dornemex.bos.datawizard.edd.ctrlreport.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CtrlReportUtil {
	public static final ThreadLocal<DateFormat> sdf_yyyy_MM_dd = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));
	public static final ThreadLocal<DateFormat> sdfDateTime = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	public static final ThreadLocal<DateFormat> sdfTime = ThreadLocal.withInitial(() -> new SimpleDateFormat("HH:mm:ss"));

	public static String getObjectString(Object o) {
		return o == null ? "" : o.toString();
	}

	public static String formatDate(Date date) {
		return date == null ? "" : sdf_yyyy_MM_dd.get().format(date);
	}

	public static String formatDateTime(Date date) {
		return date == null ? "" : sdfDateTime.get().format(date);
	}
}
