// Stand-in for the platform's class com.dornemex.bos.util.backport.Arrays.
package com.dornemex.bos.util.backport;

import java.util.List;

public class Arrays {

	private Arrays() {
	}

	public static <T> T[] copyOf(T[] original, int newLength) {
		return java.util.Arrays.copyOf(original, newLength);
	}

	@SafeVarargs
	public static <T> List<T> asList(T... a) {
		return java.util.Arrays.asList(a);
	}
}
