// Stand-in for the platform's class com.dornemex.cosmic.ctrl.extcommon.util.ObjectCache.
package com.dornemex.cosmic.ctrl.extcommon.util;

import java.util.concurrent.ConcurrentHashMap;

public class ObjectCache {
	private static final ConcurrentHashMap<Integer, Integer> INTEGERS = new ConcurrentHashMap<>();

	public static Integer getInteger(int value) {
		return INTEGERS.computeIfAbsent(value, Integer::valueOf);
	}
}
