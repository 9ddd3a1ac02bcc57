// Stand-in for the platform's class com.dornemex.bos.qing.util.CloseUtil.
package com.dornemex.bos.qing.util;

import java.io.Closeable;

public class CloseUtil {

	protected CloseUtil() {
	}

	public static void close(Closeable... closeables) {
		if (closeables == null) {
			return;
		}
		for (Closeable c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					LogUtil.warn("close failed: " + e);
				}
			}
		}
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
					LogUtil.warn("close failed: " + e);
				}
			}
		}
	}
}
