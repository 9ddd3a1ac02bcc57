// Stand-in for the platform's class com.dornemex.cosmic.ctrl.extcommon.variant.Variant.
package com.dornemex.cosmic.ctrl.extcommon.variant;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

public class Variant implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public static final int VT_NULL = 0;
	public static final int VT_BOOLEAN = 1;
	public static final int VT_SHORT = 2;
	public static final int VT_INTEGER = 3;
	public static final int VT_LONG = 4;
	public static final int VT_FLOAT = 5;
	public static final int VT_DOUBLE = 6;
	public static final int VT_BIGINTEGER = 7;
	public static final int VT_BIGDECIMAL = 8;
	public static final int VT_CHAR = 9;
	public static final int VT_EMPTY = 10;
	public static final int VT_STRING = 11;
	public static final int VT_DATE = 12;
	public static final int VT_CALENDAR = 13;
	public static final int VT_ARRAY = 14;
	public static final int VT_OBJECT = 15;
	public static final int VT_ERROR = 16;

	public static final Variant nullVariant = new Variant(null, VT_NULL);
	public static final Variant emptyVariant = new Variant("", VT_EMPTY);
	public static final Variant badValueVariant = new Variant(new SyntaxErrorException(ExprErr.BAD_VALUE, "#VALUE!"), VT_ERROR);

	private static final long MS_PER_DAY = 86400000L;

	private Object value;
	private int vt;
	private boolean calcLast;

	public Variant() {
		this(null, VT_NULL);
	}

	public Variant(Object value) {
		this(value, typeOf(value));
	}

	public Variant(Object value, int vt) {
		this.value = value;
		this.vt = value == null && vt != VT_EMPTY ? VT_NULL : vt;
	}

	public Variant(int value) {
		this(Integer.valueOf(value), VT_INTEGER);
	}

	public Variant(long value) {
		this(Long.valueOf(value), VT_LONG);
	}

	public Variant(double value) {
		this(Double.valueOf(value), VT_DOUBLE);
	}

	public Variant(boolean value) {
		this(Boolean.valueOf(value), VT_BOOLEAN);
	}

	public static int typeOf(Object v) {
		if (v == null) return VT_NULL;
		if (v instanceof Variant) return ((Variant) v).vt;
		if (v instanceof Boolean) return VT_BOOLEAN;
		if (v instanceof Short || v instanceof Byte) return VT_SHORT;
		if (v instanceof Integer) return VT_INTEGER;
		if (v instanceof Long) return VT_LONG;
		if (v instanceof Float) return VT_FLOAT;
		if (v instanceof Double) return VT_DOUBLE;
		if (v instanceof BigInteger) return VT_BIGINTEGER;
		if (v instanceof BigDecimal) return VT_BIGDECIMAL;
		if (v instanceof Character) return VT_CHAR;
		if (v instanceof String) return VT_STRING;
		if (v instanceof Calendar) return VT_CALENDAR;
		if (v instanceof Date) return VT_DATE;
		if (v instanceof Variant[]) return VT_ARRAY;
		if (v instanceof SyntaxErrorException) return VT_ERROR;
		return VT_OBJECT;
	}

	public Object getValue() {
		return value;
	}

	public int getVt() {
		return vt;
	}

	public void setObject(Object value, int vt) {
		this.value = value;
		this.vt = value == null && vt != VT_EMPTY ? VT_NULL : vt;
	}

	public void setObject(Object value) {
		setObject(value, typeOf(value));
	}

	public boolean isNull() {
		return vt == VT_NULL;
	}

	public boolean isEmpty() {
		return vt == VT_EMPTY;
	}

	public boolean isArray() {
		return vt == VT_ARRAY;
	}

	public boolean isError() {
		return vt == VT_ERROR;
	}

	public boolean isObject() {
		return vt == VT_OBJECT;
	}

	public boolean isString() {
		return vt == VT_STRING || vt == VT_CHAR;
	}

	public boolean isNumber() {
		return vt >= VT_SHORT && vt <= VT_BIGDECIMAL;
	}

	public boolean isDate() {
		return vt == VT_DATE || vt == VT_CALENDAR;
	}

	public boolean isCalcLast() {
		return calcLast;
	}

	public void setCalcLast(boolean calcLast) {
		this.calcLast = calcLast;
	}

	private void checkError() throws SyntaxErrorException {
		if (vt == VT_ERROR) {
			throw value instanceof SyntaxErrorException ? (SyntaxErrorException) value
					: new SyntaxErrorException(ExprErr.VALUE, value);
		}
	}

	public boolean booleanValue() throws SyntaxErrorException {
		checkError();
		switch (vt) {
			case VT_NULL:
			case VT_EMPTY:
				return false;
			case VT_BOOLEAN:
				return (Boolean) value;
			case VT_STRING:
			case VT_CHAR: {
				String s = value.toString().trim();
				if ("true".equalsIgnoreCase(s)) return true;
				if ("false".equalsIgnoreCase(s) || s.isEmpty()) return false;
				try {
					return new BigDecimal(s).signum() != 0;
				} catch (NumberFormatException e) {
					throw new SyntaxErrorException(ExprErr.VALUE, s);
				}
			}
			default:
				if (isNumber()) {
					return toBigDecimal().signum() != 0;
				}
				throw new SyntaxErrorException(ExprErr.VALUE, value);
		}
	}

	public BigDecimal toBigDecimal() throws SyntaxErrorException {
		checkError();
		switch (vt) {
			case VT_NULL:
			case VT_EMPTY:
				return BigDecimal.ZERO;
			case VT_BOOLEAN:
				return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
			case VT_BIGDECIMAL:
				return (BigDecimal) value;
			case VT_BIGINTEGER:
				return new BigDecimal((BigInteger) value);
			case VT_SHORT:
			case VT_INTEGER:
			case VT_LONG:
				return BigDecimal.valueOf(((Number) value).longValue());
			case VT_FLOAT:
			case VT_DOUBLE:
				return BigDecimal.valueOf(((Number) value).doubleValue());
			case VT_DATE:
			case VT_CALENDAR:
				return calendarToDecimal(toCalendar());
			default:
				try {
					return new BigDecimal(value.toString().trim());
				} catch (NumberFormatException e) {
					throw new SyntaxErrorException(ExprErr.VALUE, value);
				}
		}
	}

	public double doubleValue() throws SyntaxErrorException {
		return toBigDecimal().doubleValue();
	}

	public int intValue() throws SyntaxErrorException {
		return toBigDecimal().intValue();
	}

	public long longValue() throws SyntaxErrorException {
		return toBigDecimal().longValue();
	}

	public GregorianCalendar toCalendar() throws SyntaxErrorException {
		checkError();
		if (value instanceof GregorianCalendar) {
			return (GregorianCalendar) value;
		}
		if (value instanceof Calendar) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(((Calendar) value).getTime());
			return gc;
		}
		if (value instanceof Date) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime((Date) value);
			return gc;
		}
		if (value instanceof Number) {
			return decimalToCalender(new BigDecimal(value.toString()));
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss",
					"yyyy/MM/dd", "HH:mm:ss"}) {
				SimpleDateFormat f = new SimpleDateFormat(pattern);
				f.setLenient(false);
				try {
					Date d = f.parse(s);
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(d);
					return gc;
				} catch (ParseException e) {
					// try the next pattern
				}
			}
		}
		throw new SyntaxErrorException(ExprErr.VALUE, value);
	}

	public Date toDate() throws SyntaxErrorException {
		if (value instanceof Date) {
			return (Date) value;
		}
		return toCalendar().getTime();
	}

	/** Spreadsheet serial day number (days since 1899-12-30, fraction = time of day) to a calendar. */
	public static GregorianCalendar decimalToCalender(BigDecimal serial) {
		BigDecimal days = serial.setScale(0, RoundingMode.FLOOR);
		long millisOfDay = serial.subtract(days).multiply(BigDecimal.valueOf(MS_PER_DAY)).setScale(0, RoundingMode.HALF_UP)
				.longValue();
		GregorianCalendar gc = new GregorianCalendar();
		gc.clear();
		gc.set(1899, Calendar.DECEMBER, 30, 0, 0, 0);
		gc.add(Calendar.DAY_OF_MONTH, days.intValue());
		gc.add(Calendar.MILLISECOND, (int) millisOfDay);
		return gc;
	}

	public static BigDecimal calendarToDecimal(Calendar c) {
		long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(1899, 12, 30),
				java.time.LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		long ms = ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L + c.get(Calendar.SECOND)) * 1000L
				+ c.get(Calendar.MILLISECOND);
		return BigDecimal.valueOf(days)
				.add(BigDecimal.valueOf(ms).divide(BigDecimal.valueOf(MS_PER_DAY), 10, RoundingMode.HALF_UP)).stripTrailingZeros();
	}

	/** The same wall-clock fields as the calendar, as a Date of this JVM's time zone. */
	public static Date calendarToGMTDate(GregorianCalendar c) {
		if (c == null) {
			return null;
		}
		Calendar local = Calendar.getInstance();
		local.clear();
		local.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		local.set(Calendar.MILLISECOND, c.get(Calendar.MILLISECOND));
		return local.getTime();
	}

	@Override
	public Variant clone() {
		Variant v = new Variant(value, vt);
		v.calcLast = calcLast;
		return v;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Variant)) return false;
		Variant other = (Variant) o;
		if (vt != other.vt) return false;
		if (value instanceof Variant[] && other.value instanceof Variant[]) {
			return Arrays.equals((Variant[]) value, (Variant[]) other.value);
		}
		return Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return vt * 31 + (value instanceof Variant[] ? Arrays.hashCode((Variant[]) value) : Objects.hashCode(value));
	}

	@Override
	public String toString() {
		if (value == null) {
			return "";
		}
		if (value instanceof Variant[]) {
			return Arrays.toString((Variant[]) value);
		}
		if (value instanceof Calendar) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(((Calendar) value).getTime());
		}
		if (value instanceof SyntaxErrorException) {
			Object ext = ((SyntaxErrorException) value).getExtData();
			return ext == null ? "#ERROR!" : String.valueOf(ext);
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).stripTrailingZeros().toPlainString();
		}
		return value.toString();
	}
}
