// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.util.ExtRptContentChecker.
package com.dornemex.bos.datawizard.edd.ctrlreport.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Whether an SQL text depends on who runs it: {uses a system variable, uses an organisation variable}.
 * Such values must be copied per user (and per organisation) instead of being shared.
 */
public class ExtRptContentChecker {
	private static final Pattern VAR = Pattern.compile("@([A-Za-z_][A-Za-z0-9_]*)");

	public static boolean[] needMoreCopy(String sql) {
		boolean[] result = new boolean[2];
		if (sql == null) {
			return result;
		}
		Matcher m = VAR.matcher(sql);
		while (m.find()) {
			result[0] = true;
			if (m.group(1).toLowerCase(Locale.ENGLISH).contains("org")) {
				result[1] = true;
			}
		}
		return result;
	}
}
