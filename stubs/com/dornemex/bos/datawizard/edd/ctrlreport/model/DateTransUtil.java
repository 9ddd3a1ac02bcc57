// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.model.DateTransUtil.
package com.dornemex.bos.datawizard.edd.ctrlreport.model;

import com.google.gson.Gson;

public class DateTransUtil {
	public static final String SEPARATOR = "!@#ORANGE#@!";
	public static final String VER2_PRE = "{\"version\":\"2\"";

	public static boolean isVer2(String dateValue) {
		return dateValue != null && dateValue.startsWith(VER2_PRE);
	}

	public static DateSettingModel instanceFrom(String value) {
		String originValue = value;
		DateSettingModel model = new DateSettingModel();
		model.setDateGran(DateSettingModel.DateGranEnum.Y_M_D);
		if (!value.startsWith("getSystemTime()") && !value.startsWith("dayBegin") && !value.startsWith("dayEnd")
				&& !value.startsWith("dateAdd + ") && !value.startsWith("dateSub - ")) {
			model.setDateType(value.startsWith("=") ? DateSettingModel.DateTypeEnum.EXPR : DateSettingModel.DateTypeEnum.PERM);
		} else {
			model.setDateType(DateSettingModel.DateTypeEnum.RELATIVE);
			StringBuilder sb = new StringBuilder();
			if (value.startsWith("getSystemTime()")) {
				sb.append(DateSettingModel.DateOffsetPathEnum.FRONT).append(SEPARATOR).append('0').append(SEPARATOR)
						.append(DateSettingModel.DateUnitEnum.DAY);
			} else if (value.startsWith("dayBegin") || value.startsWith("dayEnd")) {
				sb.append(DateSettingModel.DateOffsetPathEnum.FRONT).append(SEPARATOR).append('0').append(SEPARATOR)
						.append(DateSettingModel.DateUnitEnum.MONTH).append(SEPARATOR)
						.append(value.startsWith("dayBegin") ? DateSettingModel.DateOffsetDayEnum.FIRST_DAY : DateSettingModel.DateOffsetDayEnum.LAST_DAY);
			} else {
				boolean add = value.startsWith("dateAdd + ");
				sb.append(add ? DateSettingModel.DateOffsetPathEnum.BEHIND : DateSettingModel.DateOffsetPathEnum.FRONT).append(SEPARATOR);
				String rest = value.substring("dateAdd + ".length());
				int bar = rest.indexOf('|');
				if (bar >= 0) {
					rest = rest.substring(0, bar);
				}
				sb.append(rest, 0, Math.max(0, rest.length() - 1)).append(SEPARATOR).append(DateSettingModel.DateUnitEnum.DAY);
			}
			String[] valueArr = originValue.split("\\|");
			if (valueArr.length == 2) {
				sb.append(SEPARATOR).append(valueArr[1]);
			}
			value = sb.toString();
		}
		model.setValue(value);
		return model;
	}

	public static DateSettingModel.DateGranEnum getDateGranFromModel(String json) {
		if (isVer2(json)) {
			DateSettingModel model = new Gson().fromJson(json, DateSettingModel.class);
			if (model != null && model.getDateGran() != null) {
				return model.getDateGran();
			}
		}
		return DateSettingModel.DateGranEnum.Y_M_D;
	}
}
