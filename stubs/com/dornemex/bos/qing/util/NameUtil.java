// Stand-in for the platform's class com.dornemex.bos.qing.util.NameUtil.
package com.dornemex.bos.qing.util;

import java.util.Map;

public class NameUtil {

	private NameUtil() {
	}

	// a name seen before gets a number appended: name, name1, name2...
	public static String getPureName(String name, Map<String, Integer> repeatTimeMap) {
		String base = name == null ? "" : name;
		Integer times = repeatTimeMap.get(base);
		if (times == null) {
			repeatTimeMap.put(base, 1);
			return base;
		}
		String candidate = base + times;
		while (repeatTimeMap.containsKey(candidate)) {
			times++;
			candidate = base + times;
		}
		repeatTimeMap.put(base, times + 1);
		repeatTimeMap.put(candidate, 1);
		return candidate;
	}
}
