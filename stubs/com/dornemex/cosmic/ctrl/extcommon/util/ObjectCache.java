// Stand-in for the platform's class com.dornemex.cosmic.ctrl.extcommon.util.ObjectCache.
package com.dornemex.cosmic.ctrl.extcommon.util;

import java.util.concurrent.ConcurrentHashMap;

public class ObjectCache {
	private static final ConcurrentHashMap<Integer, Integer> INTEGERS = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<String, String> STRINGS = new ConcurrentHashMap<>();

	public static Integer getInteger(int value) {
		return INTEGERS.computeIfAbsent(value, Integer::valueOf);
	}

	public static String getString(String value) {
		return value == null ? null : STRINGS.computeIfAbsent(value, v -> v);
	}
}
