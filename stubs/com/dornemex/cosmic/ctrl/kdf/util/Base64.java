// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.Base64.
package com.dornemex.cosmic.ctrl.kdf.util;

public class Base64 {
	public static String encodeBytes(byte[] data) {
		return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
	}
}
