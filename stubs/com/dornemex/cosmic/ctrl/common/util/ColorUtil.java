// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.util.ColorUtil.
package com.dornemex.cosmic.ctrl.common.util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ColorUtil {
	private static final Map<String, Color> NAMED = new HashMap<>();

	static {
		NAMED.put("black", Color.BLACK);
		NAMED.put("white", Color.WHITE);
		NAMED.put("red", Color.RED);
		NAMED.put("green", new Color(0, 128, 0));
		NAMED.put("lime", Color.GREEN);
		NAMED.put("blue", Color.BLUE);
		NAMED.put("yellow", Color.YELLOW);
		NAMED.put("orange", new Color(255, 165, 0));
		NAMED.put("gray", Color.GRAY);
		NAMED.put("grey", Color.GRAY);
		NAMED.put("silver", new Color(192, 192, 192));
		NAMED.put("purple", new Color(128, 0, 128));
		NAMED.put("navy", new Color(0, 0, 128));
		NAMED.put("cyan", Color.CYAN);
		NAMED.put("aqua", Color.CYAN);
		NAMED.put("magenta", Color.MAGENTA);
		NAMED.put("fuchsia", Color.MAGENTA);
		NAMED.put("pink", Color.PINK);
		NAMED.put("maroon", new Color(128, 0, 0));
		NAMED.put("olive", new Color(128, 128, 0));
		NAMED.put("teal", new Color(0, 128, 128));
		NAMED.put("transparent", new Color(0, 0, 0, 0));
	}

	/**
	 * Parses "#rgb", "#rrggbb", "#rrggbbaa", "rgb(r,g,b)", "rgba(r,g,b,a)", "r,g,b" and the CSS basic colour names.
	 * Returns null for null, blank or unreadable text.
	 */
	public static Color parseColor(String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim().toLowerCase(Locale.ROOT);
		if (s.isEmpty()) {
			return null;
		}
		try {
			if (s.startsWith("#")) {
				String hex = s.substring(1);
				if (hex.length() == 3 || hex.length() == 4) {
					StringBuilder sb = new StringBuilder();
					for (char c : hex.toCharArray()) {
						sb.append(c).append(c);
					}
					hex = sb.toString();
				}
				if (hex.length() == 6) {
					return new Color(Integer.parseInt(hex, 16));
				}
				if (hex.length() == 8) {
					long v = Long.parseLong(hex, 16);
					return new Color((int) (v >> 24) & 0xFF, (int) (v >> 16) & 0xFF, (int) (v >> 8) & 0xFF, (int) v & 0xFF);
				}
				return null;
			}
			if (s.startsWith("rgb")) {
				int open = s.indexOf('(');
				int close = s.lastIndexOf(')');
				if (open < 0 || close < open) {
					return null;
				}
				return fromParts(s.substring(open + 1, close).split(","));
			}
			if (s.indexOf(',') > 0) {
				return fromParts(s.split(","));
			}
			Color named = NAMED.get(s);
			if (named != null) {
				return named;
			}
			if (s.startsWith("0x")) {
				return new Color(Integer.parseInt(s.substring(2), 16));
			}
			return new Color(Integer.parseInt(s));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Color fromParts(String[] parts) {
		if (parts.length < 3) {
			return null;
		}
		int r = channel(parts[0]);
		int g = channel(parts[1]);
		int b = channel(parts[2]);
		int a = 255;
		if (parts.length > 3) {
			float f = Float.parseFloat(parts[3].trim());
			a = f <= 1f ? Math.round(f * 255) : Math.round(f);
		}
		return new Color(r, g, b, Math.max(0, Math.min(255, a)));
	}

	private static int channel(String p) {
		String t = p.trim();
		if (t.endsWith("%")) {
			return Math.round(Float.parseFloat(t.substring(0, t.length() - 1)) * 255 / 100f);
		}
		return Math.max(0, Math.min(255, Math.round(Float.parseFloat(t))));
	}
}
