// Stand-in for the platform's class com.dornemex.bos.qing.util.SystemPropertyUtil.
package com.dornemex.bos.qing.util;

public class SystemPropertyUtil {

	private SystemPropertyUtil() {
	}

	public static void setString(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	public static String getTenantProperty(String key) {
		return System.getProperty(key);
	}
}
