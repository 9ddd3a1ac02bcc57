// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.macro.MacroFormatUtil.
package com.dornemex.cosmic.ctrl.common.macro;

import java.util.regex.Pattern;

public class MacroFormatUtil {
	public static final String MACRO_PREFIX = "$";
	private static final Pattern MACRO_UID = Pattern.compile("\\$[A-Za-z0-9_\\-+/=]+");

	public static boolean checkMacroUidFormat(String value) {
		return value != null && MACRO_UID.matcher(value.trim()).matches();
	}
}
