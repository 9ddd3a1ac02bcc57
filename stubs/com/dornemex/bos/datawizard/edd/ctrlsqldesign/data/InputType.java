// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputType.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.data;

public enum InputType {
	INPUT(0), LIST(1), DATE(2), CHECKBOX(3), F7LIST(4), ALONE_CHECKBOX(6), Spinner(7), Separator(8), EMPTY(9), LABEL(10);

	private final int value;

	InputType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static InputType getInputType(int value) {
		for (InputType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return INPUT;
	}
}
