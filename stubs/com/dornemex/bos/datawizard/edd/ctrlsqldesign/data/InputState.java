// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputState.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.data;

public enum InputState {
	NORMAL(0), READONLY(1), HIDDEN(2);

	private final int value;

	InputState(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static InputState getInputState(int value) {
		for (InputState t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return NORMAL;
	}
}
