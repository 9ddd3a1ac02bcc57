// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.util.LogUtil.
package com.dornemex.cosmic.ctrl.common.util;

import org.apache.log4j.Logger;

public class LogUtil {
	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz);
	}

	public static Logger getPackageLogger(Class<?> clazz) {
		Package p = clazz.getPackage();
		return Logger.getLogger(p == null ? clazz.getName() : p.getName());
	}
}
