// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.util.StringUtil.
package com.dornemex.cosmic.ctrl.common.util;

public class StringUtil {
	public static boolean isEmptyString(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** True when s is a plain decimal number: optional sign, digits, at most one decimal point. */
	public static boolean isNumber(String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim();
		if (t.isEmpty()) {
			return false;
		}
		int i = (t.charAt(0) == '-' || t.charAt(0) == '+') ? 1 : 0;
		boolean digit = false;
		boolean dot = false;
		for (; i < t.length(); i++) {
			char c = t.charAt(i);
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c == '.' && !dot) {
				dot = true;
			} else {
				return false;
			}
		}
		return digit;
	}
}
