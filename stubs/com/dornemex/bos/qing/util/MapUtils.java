// Stand-in for the platform's class com.dornemex.bos.qing.util.MapUtils.
package com.dornemex.bos.qing.util;

import java.util.Map;

public class MapUtils {

	private MapUtils() {
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}
}
