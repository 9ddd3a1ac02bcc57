// Stand-in for the platform's class com.dornemex.bos.qing.util.LogUtil.
package com.dornemex.bos.qing.util;

import org.apache.log4j.Logger;

public class LogUtil {

	private static final Logger LOG = Logger.getLogger("com.dornemex.bos.qing");

	private LogUtil() {
	}

	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz);
	}

	public static Logger getPackageLogger(Class<?> clazz) {
		Package p = clazz.getPackage();
		return Logger.getLogger(p == null ? clazz.getName() : p.getName());
	}

	public static void debug(String msg) {
		LOG.debug(msg);
	}

	public static void info(String msg) {
		LOG.info(msg);
	}

	public static void warn(String msg) {
		LOG.warn(msg);
	}

	public static void error(String msg) {
		LOG.error(msg);
	}

	public static void error(Throwable t) {
		LOG.error(t == null ? null : t.getMessage(), t);
	}

	public static void error(String msg, Throwable t) {
		LOG.error(msg, t);
	}
}
