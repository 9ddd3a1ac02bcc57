// Stand-in for the platform's class com.dornemex.cosmic.ctrl.print.resource.TableResources.
package com.dornemex.cosmic.ctrl.print.resource;

import java.util.HashMap;
import java.util.Map;

/** The print module's texts; a key without a text is its own text. */
public class TableResources {
	private static final Map<String, String> MESSAGES = new HashMap<>();

	static {
		MESSAGES.put("tree.name", "表格");
	}

	public static String getMsg(String key) {
		String msg = MESSAGES.get(key);
		return msg == null ? key : msg;
	}
}
