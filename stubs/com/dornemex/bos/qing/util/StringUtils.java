// Stand-in for the platform's class com.dornemex.bos.qing.util.StringUtils.
package com.dornemex.bos.qing.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

public class StringUtils {

	protected StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static String join(Object[] array, String separator) {
		if (array == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0 && separator != null) {
				sb.append(separator);
			}
			if (array[i] != null) {
				sb.append(array[i]);
			}
		}
		return sb.toString();
	}

	public static String join(Object[] array, char separator) {
		return join(array, String.valueOf(separator));
	}

	public static String join(Collection<?> collection, char separator) {
		return collection == null ? null : join(collection.toArray(), String.valueOf(separator));
	}

	public static String join(Collection<?> collection, String separator) {
		return collection == null ? null : join(collection.toArray(), separator);
	}

	public static String[] split(String str, char separator) {
		return split(str, String.valueOf(separator));
	}

	// like commons-lang: any of the separator chars splits, empty tokens are dropped
	public static String[] split(String str, String separatorChars) {
		if (str == null) {
			return null;
		}
		List<String> list = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			boolean sep = separatorChars == null ? Character.isWhitespace(ch) : separatorChars.indexOf(ch) >= 0;
			if (sep) {
				if (cur.length() > 0) {
					list.add(cur.toString());
					cur.setLength(0);
				}
			} else {
				cur.append(ch);
			}
		}
		if (cur.length() > 0) {
			list.add(cur.toString());
		}
		return list.toArray(new String[0]);
	}

	public static String encodeToBase64String(String str) {
		return str == null ? null : Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}

	public static String getObjectString(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
