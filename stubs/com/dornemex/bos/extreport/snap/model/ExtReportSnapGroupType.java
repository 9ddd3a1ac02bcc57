// Stand-in for the platform's class com.dornemex.bos.extreport.snap.model.ExtReportSnapGroupType.
package com.dornemex.bos.extreport.snap.model;

import java.util.ArrayList;
import java.util.List;

// The kind of a snapshot folder: a user's own ("B"), or shared by all ("A"), as the project's SQL stores them.
public enum ExtReportSnapGroupType {
	PERSONAL("B", "个人目录"), PUBLIC("A", "公共目录");

	private final String value;
	private final String desc;

	ExtReportSnapGroupType(String value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public String getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	public static List<String> allValues() {
		List<String> list = new ArrayList<>();
		for (ExtReportSnapGroupType t : values()) {
			list.add(t.value);
		}
		return list;
	}

	public static ExtReportSnapGroupType getSnapTypeByValue(String value) {
		for (ExtReportSnapGroupType t : values()) {
			if (t.value.equalsIgnoreCase(value)) {
				return t;
			}
		}
		return null;
	}

	// the value of the type named by its description (or by its value or constant name)
	public static String getValueByDesc(String desc) {
		for (ExtReportSnapGroupType t : values()) {
			if (t.desc.equals(desc) || t.value.equalsIgnoreCase(desc) || t.name().equalsIgnoreCase(desc)) {
				return t.value;
			}
		}
		return null;
	}

	public static boolean isPersonal(String value) {
		return PERSONAL.value.equalsIgnoreCase(value);
	}

	public static boolean isPublic(String value) {
		return PUBLIC.value.equalsIgnoreCase(value);
	}
}
