// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.util.CloseUtil.
package com.dornemex.cosmic.ctrl.kds.util;

public class CloseUtil {
	private CloseUtil() {
	}

	public static void close(AutoCloseable... closeables) {
		if (closeables == null) {
			return;
		}
		for (AutoCloseable c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					// closing quietly
				}
			}
		}
	}
}
