// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignDataType.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.data;

public enum DesignDataType {
	TXT(0), NUMERICAL(1), DATE(2), BOOLEAN(3), DATETIME(4), TIME(5);

	private final int value;

	DesignDataType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public static DesignDataType getDataType(int value) {
		for (DesignDataType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return null;
	}
}
