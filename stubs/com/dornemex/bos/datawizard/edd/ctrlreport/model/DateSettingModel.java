// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.model.DateSettingModel.
package com.dornemex.bos.datawizard.edd.ctrlreport.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateSettingModel implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String version = "2";
	private DateTypeEnum dateType;
	private DateGranEnum dateGran;
	private String value;

	public String getVersion() {
		return version;
	}

	public DateTypeEnum getDateType() {
		return dateType;
	}

	public void setDateType(DateTypeEnum dateType) {
		this.dateType = dateType;
	}

	public DateGranEnum getDateGran() {
		return dateGran;
	}

	public void setDateGran(DateGranEnum dateGran) {
		this.dateGran = dateGran;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public enum DateTypeEnum {
		PERM, EXPR, RELATIVE
	}

	public enum DateOffsetPathEnum {
		FRONT, BEHIND
	}

	public enum DateUnitEnum {
		DAY, WEEK, MONTH, SEASON, YEAR
	}

	public enum DateOffsetDayEnum {
		FIRST_DAY, LAST_DAY
	}

	public enum DateGranEnum {
		Y_M_D("yyyy-MM-dd"), Y_M("yyyy-MM"), Y_Q("yyyy-'Q'q"), Y("yyyy");

		private final String datePattern;

		DateGranEnum(String datePattern) {
			this.datePattern = datePattern;
		}

		public String getDatePattern() {
			return datePattern;
		}

		public static DateGranEnum fromPattern(String pattern) {
			for (DateGranEnum e : values()) {
				if (e.datePattern.equals(pattern)) {
					return e;
				}
			}
			return Y_M_D;
		}

		public String format(Date date) {
			if (date == null) {
				return "";
			}
			if (this == Y_Q) {
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				return c.get(Calendar.YEAR) + "-Q" + (c.get(Calendar.MONTH) / 3 + 1);
			}
			return new SimpleDateFormat(datePattern).format(date);
		}

		public String resolveExprDate(Date date) {
			return format(date);
		}

		public String resolvePerDate(String value) {
			if (value == null || value.isEmpty()) {
				return "";
			}
			String v = value.trim();
			String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy-MM", "yyyy" };
			for (String p : patterns) {
				if (v.length() == p.length()) {
					try {
						SimpleDateFormat f = new SimpleDateFormat(p);
						f.setLenient(false);
						return format(f.parse(v));
					} catch (ParseException e) {
						// try the next form
					}
				}
			}
			return v;
		}

		public String resolveRelativeDate(String value, Date now) {
			String[] parts = value == null ? new String[0] : value.split(DateTransUtil.SEPARATOR);
			if (parts.length < 3) {
				return value == null ? "" : value;
			}
			int offset = Integer.parseInt(parts[1].trim());
			if (DateOffsetPathEnum.valueOf(parts[0]) == DateOffsetPathEnum.FRONT) {
				offset = -offset;
			}
			DateUnitEnum unit = DateUnitEnum.valueOf(parts[2]);
			DateOffsetDayEnum day = null;
			if (parts.length >= 4 && (DateOffsetDayEnum.FIRST_DAY.name().equals(parts[3]) || DateOffsetDayEnum.LAST_DAY.name().equals(parts[3]))) {
				day = DateOffsetDayEnum.valueOf(parts[3]);
			}
			Calendar c = Calendar.getInstance();
			c.setTime(now);
			switch (unit) {
			case WEEK:
				c.add(Calendar.WEEK_OF_YEAR, offset);
				if (day != null) {
					c.set(Calendar.DAY_OF_WEEK, day == DateOffsetDayEnum.FIRST_DAY ? Calendar.MONDAY : Calendar.SUNDAY);
				}
				break;
			case MONTH:
				c.add(Calendar.MONTH, offset);
				if (day != null) {
					c.set(Calendar.DAY_OF_MONTH, day == DateOffsetDayEnum.FIRST_DAY ? 1 : c.getActualMaximum(Calendar.DAY_OF_MONTH));
				}
				break;
			case SEASON:
				c.add(Calendar.MONTH, offset * 3);
				if (day != null) {
					int firstMonth = c.get(Calendar.MONTH) / 3 * 3;
					c.set(Calendar.DAY_OF_MONTH, 1);
					c.set(Calendar.MONTH, day == DateOffsetDayEnum.FIRST_DAY ? firstMonth : firstMonth + 2);
					if (day == DateOffsetDayEnum.LAST_DAY) {
						c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
					}
				}
				break;
			case YEAR:
				c.add(Calendar.YEAR, offset);
				if (day != null) {
					c.set(Calendar.MONTH, day == DateOffsetDayEnum.FIRST_DAY ? Calendar.JANUARY : Calendar.DECEMBER);
					c.set(Calendar.DAY_OF_MONTH, day == DateOffsetDayEnum.FIRST_DAY ? 1 : 31);
				}
				break;
			default:
				c.add(Calendar.DAY_OF_MONTH, offset);
				break;
			}
			return format(c.getTime());
		}
	}
}
