// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.util.formula.FormulaUtils.
package com.dornemex.cosmic.ctrl.ext.util.formula;

import com.dornemex.cosmic.ctrl.ext.ui.wizards.formula.config.Function;
import com.dornemex.cosmic.ctrl.extcommon.variant.ExprErr;
import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The formula syntax of parameter default values: numbers, "strings", + - * / &amp;, parentheses and the spreadsheet
 * date-time functions (NOW, TODAY, DATE, TIME, YEAR, MONTH, DAY, HOUR, MINUTE, SECOND, WEEKDAY, EDATE, EOMONTH,
 * DATEVALUE, DAYS). A leading "=" is allowed. A date plus or minus a number moves it by days.
 */
public class FormulaUtils {
	private static final String CATEGORY = "DateTime";
	/** name -> {minArgs, maxArgs, syntax, english description, chinese description} */
	private static final Map<String, Object[]> FUNCTIONS = new LinkedHashMap<>();

	static {
		def("NOW", 0, 0, "NOW()", "The current date and time.", "返回当前日期和时间。");
		def("TODAY", 0, 0, "TODAY()", "The current date.", "返回当前日期。");
		def("DATE", 3, 3, "DATE(year, month, day)", "The date of the given year, month and day.", "返回指定年、月、日的日期。");
		def("TIME", 3, 3, "TIME(hour, minute, second)", "The time of day of the given hour, minute and second.", "返回指定时、分、秒的时间。");
		def("YEAR", 1, 1, "YEAR(date)", "The year of a date.", "返回日期的年份。");
		def("MONTH", 1, 1, "MONTH(date)", "The month of a date, 1 to 12.", "返回日期的月份（1到12）。");
		def("DAY", 1, 1, "DAY(date)", "The day of the month of a date, 1 to 31.", "返回日期在当月的天数（1到31）。");
		def("HOUR", 1, 1, "HOUR(date)", "The hour of a date, 0 to 23.", "返回日期的小时（0到23）。");
		def("MINUTE", 1, 1, "MINUTE(date)", "The minute of a date, 0 to 59.", "返回日期的分钟（0到59）。");
		def("SECOND", 1, 1, "SECOND(date)", "The second of a date, 0 to 59.", "返回日期的秒（0到59）。");
		def("WEEKDAY", 1, 1, "WEEKDAY(date)", "The day of the week, 1 (Sunday) to 7 (Saturday).", "返回日期是星期几（1为星期日，7为星期六）。");
		def("EDATE", 2, 2, "EDATE(date, months)", "The date the given number of months before or after a date.", "返回指定日期之前或之后若干个月的日期。");
		def("EOMONTH", 2, 2, "EOMONTH(date, months)", "The last day of the month the given number of months away.", "返回指定月数之前或之后的月份的最后一天。");
		def("DATEVALUE", 1, 1, "DATEVALUE(text)", "The date a text (yyyy-MM-dd) stands for.", "将文本（yyyy-MM-dd）转换为日期。");
		def("DAYS", 2, 2, "DAYS(end_date, start_date)", "The number of days between two dates.", "返回两个日期之间的天数。");
	}

	private static void def(String name, int min, int max, String syntax, String en, String zh) {
		FUNCTIONS.put(name, new Object[] {min, max, syntax, en, zh});
	}

	public static List<Function> getDateTimeFunction(Locale locale) {
		boolean zh = locale != null && "zh".equals(locale.getLanguage());
		List<Function> list = new ArrayList<>(FUNCTIONS.size());
		for (Map.Entry<String, Object[]> e : FUNCTIONS.entrySet()) {
			Object[] d = e.getValue();
			list.add(new Function(e.getKey(), CATEGORY, (String) d[2], (String) (zh ? d[4] : d[3]), (Integer) d[0], (Integer) d[1]));
		}
		return list;
	}

	public static SyntaxCheckResult checkFormula(String formula, Locale locale) {
		boolean zh = locale != null && "zh".equals(locale.getLanguage());
		if (formula == null || strip(formula).trim().isEmpty()) {
			return new SyntaxCheckResult(zh ? "公式为空" : "The formula is empty", 0);
		}
		try {
			new Parser(formula).parseAll();
			return new SyntaxCheckResult();
		} catch (FormulaSyntaxException e) {
			return new SyntaxCheckResult((zh ? "公式语法错误：" : "Formula syntax error: ") + e.getMessage(), e.position);
		}
	}

	/** Evaluates the formula; an empty formula gives Variant.emptyVariant. */
	public static Variant evaluate(String formula) throws SyntaxErrorException {
		if (formula == null || strip(formula).trim().isEmpty()) {
			return Variant.emptyVariant;
		}
		try {
			return new Parser(formula).parseAll().eval();
		} catch (FormulaSyntaxException e) {
			throw new SyntaxErrorException(ExprErr.SYNTAX, e.getMessage());
		}
	}

	private static String strip(String f) {
		String t = f.trim();
		return t.startsWith("=") ? t.substring(1) : t;
	}

	private static class FormulaSyntaxException extends Exception {
		private static final long serialVersionUID = 1L;
		final int position;

		FormulaSyntaxException(String message, int position) {
			super(message + " (at " + position + ")");
			this.position = position;
		}
	}

	private interface Node {
		Variant eval() throws SyntaxErrorException;
	}

	private static class Parser {
		private final String text;
		private int pos;

		Parser(String formula) {
			String t = formula.trim();
			this.text = t;
			this.pos = t.startsWith("=") ? 1 : 0;
		}

		Node parseAll() throws FormulaSyntaxException {
			Node n = concat();
			skip();
			if (pos < text.length()) {
				throw new FormulaSyntaxException("unexpected '" + text.charAt(pos) + "'", pos);
			}
			return n;
		}

		private void skip() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private boolean take(char c) {
			skip();
			if (pos < text.length() && text.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}

		private Node concat() throws FormulaSyntaxException {
			Node left = additive();
			while (take('&')) {
				Node l = left;
				Node r = additive();
				left = () -> new Variant(l.eval().toString() + r.eval().toString(), Variant.VT_STRING);
			}
			return left;
		}

		private Node additive() throws FormulaSyntaxException {
			Node left = term();
			while (true) {
				if (take('+')) {
					left = arith(left, term(), '+');
				} else if (take('-')) {
					left = arith(left, term(), '-');
				} else {
					return left;
				}
			}
		}

		private Node term() throws FormulaSyntaxException {
			Node left = unary();
			while (true) {
				if (take('*')) {
					left = arith(left, unary(), '*');
				} else if (take('/')) {
					left = arith(left, unary(), '/');
				} else {
					return left;
				}
			}
		}

		private Node unary() throws FormulaSyntaxException {
			if (take('-')) {
				Node n = unary();
				return () -> new Variant(n.eval().toBigDecimal().negate(), Variant.VT_BIGDECIMAL);
			}
			if (take('+')) {
				return unary();
			}
			return primary();
		}

		private Node primary() throws FormulaSyntaxException {
			skip();
			if (pos >= text.length()) {
				throw new FormulaSyntaxException("unexpected end of formula", pos);
			}
			char c = text.charAt(pos);
			if (c == '(') {
				pos++;
				Node n = concat();
				if (!take(')')) {
					throw new FormulaSyntaxException("')' expected", pos);
				}
				return n;
			}
			if (c == '"') {
				int start = ++pos;
				StringBuilder sb = new StringBuilder();
				while (true) {
					if (pos >= text.length()) {
						throw new FormulaSyntaxException("unclosed string", start - 1);
					}
					char ch = text.charAt(pos++);
					if (ch == '"') {
						if (pos < text.length() && text.charAt(pos) == '"') {
							sb.append('"');
							pos++;
						} else {
							break;
						}
					} else {
						sb.append(ch);
					}
				}
				Variant v = new Variant(sb.toString(), Variant.VT_STRING);
				return () -> v;
			}
			if (Character.isDigit(c) || c == '.') {
				int start = pos;
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
					pos++;
				}
				try {
					Variant v = new Variant(new BigDecimal(text.substring(start, pos)), Variant.VT_BIGDECIMAL);
					return () -> v;
				} catch (NumberFormatException e) {
					throw new FormulaSyntaxException("bad number", start);
				}
			}
			if (Character.isLetter(c) || c == '_') {
				int start = pos;
				while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
					pos++;
				}
				String name = text.substring(start, pos).toUpperCase(Locale.ROOT);
				Object[] def = FUNCTIONS.get(name);
				if (def == null) {
					throw new FormulaSyntaxException("unknown function " + name, start);
				}
				if (!take('(')) {
					throw new FormulaSyntaxException("'(' expected after " + name, pos);
				}
				List<Node> args = new ArrayList<>();
				if (!take(')')) {
					do {
						args.add(concat());
					} while (take(','));
					if (!take(')')) {
						throw new FormulaSyntaxException("')' expected", pos);
					}
				}
				if (args.size() < (Integer) def[0] || args.size() > (Integer) def[1]) {
					throw new FormulaSyntaxException(name + " takes " + def[2], start);
				}
				return () -> call(name, args);
			}
			throw new FormulaSyntaxException("unexpected '" + c + "'", pos);
		}
	}

	private static Node arith(Node l, Node r, char op) {
		return () -> {
			Variant a = l.eval();
			Variant b = r.eval();
			if ((op == '+' || op == '-') && a.isDate() && !b.isDate()) {
				GregorianCalendar c = copy(a.toCalendar());
				BigDecimal days = b.toBigDecimal();
				long ms = days.multiply(BigDecimal.valueOf(86400000L)).longValue();
				c.setTimeInMillis(c.getTimeInMillis() + (op == '+' ? ms : -ms));
				return new Variant(c, Variant.VT_CALENDAR);
			}
			if (op == '-' && a.isDate() && b.isDate()) {
				return new Variant(Variant.calendarToDecimal(a.toCalendar()).subtract(Variant.calendarToDecimal(b.toCalendar())),
						Variant.VT_BIGDECIMAL);
			}
			BigDecimal x = a.toBigDecimal();
			BigDecimal y = b.toBigDecimal();
			switch (op) {
				case '+':
					return new Variant(x.add(y), Variant.VT_BIGDECIMAL);
				case '-':
					return new Variant(x.subtract(y), Variant.VT_BIGDECIMAL);
				case '*':
					return new Variant(x.multiply(y), Variant.VT_BIGDECIMAL);
				default:
					if (y.signum() == 0) {
						throw new SyntaxErrorException(ExprErr.DIV0, "#DIV/0!");
					}
					return new Variant(x.divide(y, MathContext.DECIMAL64), Variant.VT_BIGDECIMAL);
			}
		};
	}

	private static GregorianCalendar copy(GregorianCalendar c) {
		GregorianCalendar g = new GregorianCalendar();
		g.setTimeInMillis(c.getTimeInMillis());
		return g;
	}

	private static Variant num(int v) {
		return new Variant(v, Variant.VT_INTEGER);
	}

	private static Variant date(GregorianCalendar c) {
		return new Variant(c, Variant.VT_CALENDAR);
	}

	private static Variant call(String name, List<Node> args) throws SyntaxErrorException {
		Variant[] a = new Variant[args.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = args.get(i).eval();
		}
		GregorianCalendar now = new GregorianCalendar();
		switch (name) {
			case "NOW":
				return date(now);
			case "TODAY": {
				GregorianCalendar t = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				return date(t);
			}
			case "DATE": {
				GregorianCalendar t = new GregorianCalendar(a[0].intValue(), 0, 1);
				t.add(Calendar.MONTH, a[1].intValue() - 1);
				t.add(Calendar.DAY_OF_MONTH, a[2].intValue() - 1);
				return date(t);
			}
			case "TIME": {
				long secs = ((a[0].intValue() * 60L) + a[1].intValue()) * 60L + a[2].intValue();
				return new Variant(BigDecimal.valueOf(secs).divide(BigDecimal.valueOf(86400L), MathContext.DECIMAL64), Variant.VT_BIGDECIMAL);
			}
			case "YEAR":
				return num(a[0].toCalendar().get(Calendar.YEAR));
			case "MONTH":
				return num(a[0].toCalendar().get(Calendar.MONTH) + 1);
			case "DAY":
				return num(a[0].toCalendar().get(Calendar.DAY_OF_MONTH));
			case "HOUR":
				return num(a[0].toCalendar().get(Calendar.HOUR_OF_DAY));
			case "MINUTE":
				return num(a[0].toCalendar().get(Calendar.MINUTE));
			case "SECOND":
				return num(a[0].toCalendar().get(Calendar.SECOND));
			case "WEEKDAY":
				return num(a[0].toCalendar().get(Calendar.DAY_OF_WEEK));
			case "EDATE": {
				GregorianCalendar t = copy(a[0].toCalendar());
				t.add(Calendar.MONTH, a[1].intValue());
				return date(t);
			}
			case "EOMONTH": {
				GregorianCalendar t = copy(a[0].toCalendar());
				t.set(Calendar.DAY_OF_MONTH, 1);
				t.add(Calendar.MONTH, a[1].intValue());
				t.set(Calendar.DAY_OF_MONTH, t.getActualMaximum(Calendar.DAY_OF_MONTH));
				return date(t);
			}
			case "DATEVALUE":
				return date(new Variant(a[0].toString(), Variant.VT_STRING).toCalendar());
			case "DAYS":
				return new Variant(Variant.calendarToDecimal(a[0].toCalendar()).subtract(Variant.calendarToDecimal(a[1].toCalendar()))
						.setScale(0, java.math.RoundingMode.FLOOR), Variant.VT_BIGDECIMAL);
			default:
				throw new SyntaxErrorException(ExprErr.NAME, name);
		}
	}
}
