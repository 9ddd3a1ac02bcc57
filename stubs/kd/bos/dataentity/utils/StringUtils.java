// Stand-in for the platform's class kd.bos.dataentity.utils.StringUtils.
package kd.bos.dataentity.utils;

public final class StringUtils {
	private StringUtils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
