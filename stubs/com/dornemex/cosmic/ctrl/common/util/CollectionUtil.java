// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.util.CollectionUtil.
package com.dornemex.cosmic.ctrl.common.util;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {
	public static boolean isNullOrEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNullOrEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isNullOrEmpty(Object[] a) {
		return a == null || a.length == 0;
	}
}
