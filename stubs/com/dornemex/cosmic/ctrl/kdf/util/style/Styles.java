// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.style.Styles.
package com.dornemex.cosmic.ctrl.kdf.util.style;

public class Styles {
	public enum Position {
		LEFT, RIGHT, TOP, BOTTOM;
	}

	public enum HorizontalAlignment {
		UNDEFINE(0), LEFT(1), CENTER(2), RIGHT(3);

		private final int value;

		HorizontalAlignment(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum VerticalAlignment {
		UNDEFINE(0), TOP(1), MIDDLE(2), BOTTOM(3);

		private final int value;

		VerticalAlignment(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static StyleAttributes getEmptySA() {
		return new StyleAttributes();
	}
}
