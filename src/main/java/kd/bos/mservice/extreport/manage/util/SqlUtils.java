/*
 * Static helpers for building SQL text: one makes a placeholder list for an IN clause sized to a
 * collection, and the other makes a new name by raising a trailing numeric suffix.
 */
package kd.bos.mservice.extreport.manage.util;

import java.util.Collection;

public class SqlUtils {
	private SqlUtils() {

	}

	/**
	 * 将参数列表转换为形如'?,?,?'这样的字符串。
	 * 
	 * @param paramList
	 * @return 形如'?,?,?'这样的字符串
	 */
	public static String getListParamStrInSQL(Collection<String> paramList) {
		// Null or empty input returns the literal null, not an empty string, so a surrounding IN
		// (null) still parses.
		String sqlInParam = "null";
		if (paramList == null || paramList.isEmpty()) {
			return sqlInParam;
		}
		StringBuilder sqlInParamBuilder = new StringBuilder();
		sqlInParamBuilder.append("?");
		// Starts at 1 because the first placeholder is already appended; a 3-element list gives
		// ?,?,?.
		for (int i = 1; i < paramList.size(); i++) {
			sqlInParamBuilder.append(",?");
		}
		sqlInParam = sqlInParamBuilder.toString();

		return sqlInParam;
	}

	/**
	 * 根据现在的名称生成新的名称
	 * 
	 * @param name 现在的名称
	 * @return 新的名称
	 */
	public static String rename(String name) {
		String newName = null;
		// A suffix after the last underscore that parses as an int is raised by one, so report_2
		// becomes report_3, report_v becomes report_v_1 and report becomes report_1; an underscore
		// at index 0 does not count, so _5 becomes _5_1.
		if (name.lastIndexOf('_') > 0) {
			String indexStr = name.substring(name.lastIndexOf('_') + 1, name.length());
			newName = name.substring(0, name.lastIndexOf('_'));
			try {
				Integer index = Integer.parseInt(indexStr);
				index++;
				newName = newName + '_' + index;
			} catch (NumberFormatException e) {
				newName = name + "_1";
			}

		} else {
			newName = name + "_1";
		}
		return newName;
	}

}
