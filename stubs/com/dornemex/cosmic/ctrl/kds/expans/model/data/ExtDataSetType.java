// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

public enum ExtDataSetType {
	SQL_KSQL("sql_ksql"),
	SQL_OQL("sql_oql");

	private final String prefix;

	ExtDataSetType(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}

	public static ExtDataSetType getExtDataSetType(String define) {
		if (define == null) {
			return null;
		}
		for (ExtDataSetType t : values()) {
			if (define.startsWith(t.prefix + ":")) {
				return t;
			}
		}
		return null;
	}

	public String trimPrefix(String define) {
		if (define != null && define.startsWith(prefix + ":")) {
			return define.substring(prefix.length() + 1);
		}
		return define;
	}

	public String addPrefix(String define) {
		return prefix + ":" + define;
	}
}
