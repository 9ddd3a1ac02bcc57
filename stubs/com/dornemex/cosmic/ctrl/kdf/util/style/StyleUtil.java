// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.style.StyleUtil.
package com.dornemex.cosmic.ctrl.kdf.util.style;

/** Unit conversions; LOM ("low metric") is a tenth of a millimetre, a point 1/72 inch. */
public class StyleUtil {
	public static float lomToPt(float lom) {
		return lom * 72f / 254f;
	}
}
