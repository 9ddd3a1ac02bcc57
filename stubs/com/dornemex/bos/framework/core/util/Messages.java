// Stand-in for the platform's class com.dornemex.bos.framework.core.util.Messages.
package com.dornemex.bos.framework.core.util;

// Multi-language text: this stand-in has only the default text the caller passes.
public class Messages {

	private Messages() {
	}

	public static String getMLS(String key, String defaultText) {
		return defaultText;
	}
}
