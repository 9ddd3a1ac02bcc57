// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.util.ThreadLocalUtil.
package com.dornemex.cosmic.ctrl.common.util;

import java.util.HashMap;
import java.util.Map;

public class ThreadLocalUtil {
	private static final ThreadLocal<Map<String, Object>> VALUES = ThreadLocal.withInitial(HashMap::new);

	public static void set(String key, Object value) {
		VALUES.get().put(key, value);
	}

	public static Object get(String key) {
		return VALUES.get().get(key);
	}

	public static void remove(String key) {
		Map<String, Object> map = VALUES.get();
		map.remove(key);
		if (map.isEmpty()) {
			VALUES.remove();
		}
	}
}
