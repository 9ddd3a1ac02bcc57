// Stand-in for the platform's class com.dornemex.bos.qing.common.sqlcondition.InSqlConditionBuilder.
package com.dornemex.bos.qing.common.sqlcondition;

public class InSqlConditionBuilder {
	private final int count;

	public InSqlConditionBuilder(int count) {
		this.count = count;
	}

	public String build(String fieldName) {
		if (count <= 0) {
			return "1 = 0";
		}
		StringBuilder sb = new StringBuilder(fieldName).append(" IN (");
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(')').toString();
	}
}
