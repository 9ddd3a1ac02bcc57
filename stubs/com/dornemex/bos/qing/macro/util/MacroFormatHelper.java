// Stand-in for the platform's class com.dornemex.bos.qing.macro.util.MacroFormatHelper.
package com.dornemex.bos.qing.macro.util;

import java.util.regex.Pattern;

// A macro reference is "@" (in SQL text) or "$" (as a value) followed by the macro's uid (letters, digits, '_' and '-').
public class MacroFormatHelper {
	private static final Pattern MACRO_UID_REF = Pattern.compile("[@$][A-Za-z0-9_\\-]+");

	private MacroFormatHelper() {
	}

	public static boolean checkMacroUidFormat(String value) {
		return value != null && !value.startsWith("@ExtRpt") && MACRO_UID_REF.matcher(value).matches();
	}
}
