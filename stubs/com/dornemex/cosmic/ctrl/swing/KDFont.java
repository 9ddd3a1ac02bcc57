// Stand-in for the platform's class com.dornemex.cosmic.ctrl.swing.KDFont.
package com.dornemex.cosmic.ctrl.swing;

import java.awt.Font;

public class KDFont extends Font {
	private static final long serialVersionUID = 1L;

	public KDFont(String name, int style, int size) {
		super(name, style, size);
	}
}
