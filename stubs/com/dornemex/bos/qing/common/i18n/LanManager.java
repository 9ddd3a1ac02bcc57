// Stand-in for the platform's class com.dornemex.bos.qing.common.i18n.LanManager.
package com.dornemex.bos.qing.common.i18n;

import java.util.Locale;

public class LanManager {
	public static final LanManager DEFAULT = new LanManager(
			Locale.forLanguageTag(System.getProperty("qing.locale", "zh-CN")));

	private final Locale locale;

	public LanManager(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Always returns defaultInfo; the platform translates by key.
	 */
	public String getLangMessage(String key, String resourcePath, String defaultInfo) {
		return defaultInfo;
	}
}
