// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.filter.DataType.
package com.dornemex.bos.datawizard.edd.web.filter;

public enum DataType {
	String, Number, Date, Time, DateTime, Boolean, Unknow;

	public static DataType get(java.lang.String name) {
		for (DataType t : values()) {
			if (t.name().equalsIgnoreCase(name)) {
				return t;
			}
		}
		return Unknow;
	}

	// By a report parameter's data type code: 0 string, 1 number, 2 date, 3 boolean, 4 date-time, 5 time.
	public static DataType get(int code) {
		switch (code) {
		case 0: return String;
		case 1: return Number;
		case 2: return Date;
		case 3: return Boolean;
		case 4: return DateTime;
		case 5: return Time;
		default: return Unknow;
		}
	}
}
