// Stand-in for the platform's class com.dornemex.cosmic.ctrl.swing.StringUtils.
package com.dornemex.cosmic.ctrl.swing;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
