// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.util.JsonUtil.
package com.dornemex.cosmic.ctrl.kds.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private JsonUtil() {
	}

	public static String encodeToString(Object o) {
		return GSON.toJson(o);
	}
}
