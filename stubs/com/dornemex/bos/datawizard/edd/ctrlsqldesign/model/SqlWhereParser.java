// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.SqlWhereParser.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import kd.bos.ksql.dom.expr.SqlBinaryOperator;

/** Operators of the KSQL binary expressions as SQL text, and the SQL text of date comparisons. */
public class SqlWhereParser {

	public static String getOperator(int operator) {
		return SqlBinaryOperator.toText(operator);
	}


	/**
	 * A comparison of a date field with a KSQL date literal ({d '...'}, {ts '...'}, {t '...'}). A whole day
	 * compared with "=" or "<>" becomes a range over that day; the others compare with the literal as a timestamp.
	 * Returns null when the literal is not a date.
	 */
	public static String parseKSQLDateTime(String field, String operator, String paramString) {
		if (field == null || operator == null || paramString == null) {
			return null;
		}
		int q1 = paramString.indexOf('\'');
		int q2 = paramString.lastIndexOf('\'');
		if (q1 < 0 || q2 <= q1) {
			return null;
		}
		String value = paramString.substring(q1 + 1, q2).trim();
		String upper = paramString.trim().toUpperCase();
		if (upper.startsWith("{T ") || upper.startsWith("{T'")) {
			return field + " " + operator + " '" + value + "'";
		}
		boolean dayOnly = value.length() == 10 || value.endsWith("00:00:00");
		String day = value.length() >= 10 ? value.substring(0, 10) : value;
		String dayStart = "{ts '" + day + " 00:00:00'}";
		String nextDay;
		try {
			nextDay = java.time.LocalDate.parse(day).plusDays(1).toString();
		} catch (java.time.format.DateTimeParseException e) {
			return null;
		}
		String nextStart = "{ts '" + nextDay + " 00:00:00'}";
		String ts = value.length() == 10 ? dayStart : "{ts '" + value + "'}";
		String op = operator.trim();
		if (dayOnly && "=".equals(op)) {
			return "(" + field + " >= " + dayStart + " AND " + field + " < " + nextStart + ")";
		}
		if (dayOnly && ("<>".equals(op) || "!=".equals(op))) {
			return "(" + field + " < " + dayStart + " OR " + field + " >= " + nextStart + ")";
		}
		if (dayOnly && ">".equals(op)) {
			return field + " >= " + nextStart;
		}
		if (dayOnly && "<=".equals(op)) {
			return field + " < " + nextStart;
		}
		return field + " " + op + " " + ts;
	}
}
