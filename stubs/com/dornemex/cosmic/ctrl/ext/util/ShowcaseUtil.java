// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.util.ShowcaseUtil.
package com.dornemex.cosmic.ctrl.ext.util;

import com.dornemex.cosmic.ctrl.ext.immit.ShowcaseConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ShowcaseUtil {
	/**
	 * Reads the showcase settings of a book ("ShowcaseConfigTemplet") into target: a JSON object
	 * ({"showFormula":true,"hideEditable":false}) or key=value pairs separated by ';', ',' or new lines.
	 * Settings that are absent keep the target's values.
	 */
	public static ShowcaseConfig toShowcaseConfig(String config, ShowcaseConfig target) {
		ShowcaseConfig result = target == null ? new ShowcaseConfig() : target;
		if (config == null || config.trim().isEmpty()) {
			return result;
		}
		String text = config.trim();
		if (text.startsWith("{")) {
			try {
				JsonObject o = JsonParser.parseString(text).getAsJsonObject();
				JsonElement f = o.get("showFormula");
				if (f != null && !f.isJsonNull()) {
					result.setShowFormula(f.getAsBoolean());
				}
				JsonElement h = o.get("hideEditable");
				if (h != null && !h.isJsonNull()) {
					result.setHideEditable(h.getAsBoolean());
				}
			} catch (RuntimeException e) {
				// unreadable settings keep the defaults
			}
			return result;
		}
		for (String part : text.split("[;,\\n]")) {
			int eq = part.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			boolean value = Boolean.parseBoolean(part.substring(eq + 1).trim());
			if ("showFormula".equalsIgnoreCase(key)) {
				result.setShowFormula(value);
			} else if ("hideEditable".equalsIgnoreCase(key)) {
				result.setHideEditable(value);
			}
		}
		return result;
	}
}
