// Stand-in for the platform's class com.dornemex.bos.json.JSONUtils.
package com.dornemex.bos.json;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JSONUtils {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private JSONUtils() {
	}

	// decodes json into the type; the given Gson (when not null) is used instead of the default one
	public static Object convertJsonToObject(Gson gson, String json, Type type) {
		if (json == null) {
			return null;
		}
		return (gson == null ? GSON : gson).fromJson(json, type);
	}
}
