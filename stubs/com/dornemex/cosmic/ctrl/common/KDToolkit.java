// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.KDToolkit.
package com.dornemex.cosmic.ctrl.common;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class KDToolkit {
	private static final int DEFAULT_DPI = 96;

	public static int getCurrentDpi() {
		String dpi = System.getProperty("qing.screen.dpi");
		if (dpi != null) {
			try {
				return Integer.parseInt(dpi.trim());
			} catch (NumberFormatException e) {
				// fall through to the toolkit
			}
		}
		if (GraphicsEnvironment.isHeadless()) {
			return DEFAULT_DPI;
		}
		try {
			return Toolkit.getDefaultToolkit().getScreenResolution();
		} catch (Throwable e) {
			return DEFAULT_DPI;
		}
	}
}
