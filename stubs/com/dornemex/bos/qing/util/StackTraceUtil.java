// Stand-in for the platform's class com.dornemex.bos.qing.util.StackTraceUtil.
package com.dornemex.bos.qing.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil {

	private StackTraceUtil() {
	}

	public static String getStackTrace(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
