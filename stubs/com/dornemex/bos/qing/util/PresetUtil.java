// Stand-in for the platform's class com.dornemex.bos.qing.util.PresetUtil.
package com.dornemex.bos.qing.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Keeps, per user, the tag saying a presetting (import of preset content) is running.
public class PresetUtil {

	private static final Map<String, Long> PRESETTING = new ConcurrentHashMap<>();

	private PresetUtil() {
	}

	public static void publishPresettingMsg(String userId) {
		if (userId != null) {
			PRESETTING.put(userId, System.currentTimeMillis());
			LogUtil.info("presetting started by user " + userId);
		}
	}

	public static void removePresetTag(String userId) {
		if (userId != null && PRESETTING.remove(userId) != null) {
			LogUtil.info("presetting finished by user " + userId);
		}
	}
}
