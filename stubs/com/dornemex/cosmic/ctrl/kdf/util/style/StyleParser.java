// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.style.StyleParser.
package com.dornemex.cosmic.ctrl.kdf.util.style;

import java.awt.Color;
import java.util.Locale;

public class StyleParser {
	/** "#rrggbb", or "" for no colour. */
	public static String colorToHex(Color color) {
		if (color == null) {
			return "";
		}
		return String.format(Locale.ROOT, "#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * CSS "rgba(r,g,b,a)". Opaque (frozen) areas must cover what scrolls below them: there the alpha is 1 and no colour
	 * means white; elsewhere no colour means "transparent".
	 */
	public static String colorToRGBA(Color color, boolean isOpaque) {
		if (color == null) {
			return isOpaque ? "rgba(255,255,255,1)" : "transparent";
		}
		String alpha = isOpaque ? "1" : trim(color.getAlpha() / 255f);
		return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + alpha + ")";
	}

	private static String trim(float f) {
		String s = String.format(Locale.ROOT, "%.3f", f);
		s = s.replaceAll("0+$", "");
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}
}
