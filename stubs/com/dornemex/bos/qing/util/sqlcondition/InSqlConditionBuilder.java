// Stand-in for the platform's class com.dornemex.bos.qing.util.sqlcondition.InSqlConditionBuilder.
package com.dornemex.bos.qing.util.sqlcondition;

// Builds "FIELD IN (?,?,...)" for a number of parameters, split in groups of 1000 joined by OR.
public class InSqlConditionBuilder {
	private static final int GROUP = 1000;
	private final int count;

	public InSqlConditionBuilder(int count) {
		this.count = count;
	}

	public String build(String field) {
		if (count <= 0) {
			return " 1 = 0 ";
		}
		StringBuilder sb = new StringBuilder();
		int groups = (count + GROUP - 1) / GROUP;
		if (groups > 1) {
			sb.append(" (");
		}
		for (int g = 0; g < groups; g++) {
			if (g > 0) {
				sb.append(" OR ");
			}
			sb.append(' ').append(field.trim()).append(" IN (");
			int n = Math.min(GROUP, count - g * GROUP);
			for (int i = 0; i < n; i++) {
				sb.append(i == 0 ? "?" : ",?");
			}
			sb.append(')');
		}
		if (groups > 1) {
			sb.append(") ");
		} else {
			sb.append(' ');
		}
		return sb.toString();
	}
}
