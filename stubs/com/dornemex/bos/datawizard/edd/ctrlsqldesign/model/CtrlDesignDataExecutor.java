// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignDataExecutor.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import com.dornemex.bos.datawizard.edd.ctrlreport.app.CtrlDBUtil;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignDataType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.MacroUtil;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.macro.util.MacroFormatHelper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a dataset's SQL on its data source. Parameters appear in the SQL as @name; each becomes a bound '?'
 * (a list of '?' for several values joined by 0xx1xx). The rows come back under the key ROWSET_KEY.
 */
public class CtrlDesignDataExecutor {
	public static final String ROWSET_KEY = "6xx8xxRowset";
	public static final String MULTI_VALUE_SEPARATOR = "0xx1xx";
	private static final String DIALECT = "/*dialect*/";

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map execute(QingContext qingContext, CtrlDesignQueryModel model, Map<String, DesignParameter> params,
			Map logMap, int start, int limit, boolean isPreview, Object options)
			throws ExtMacroException, DataCenterNoPermissionException, SuperQueryNoPermissionException, Exception {
		String sql = model.getSql();
		if (sql == null || sql.trim().isEmpty()) {
			throw new IllegalStateException("The dataset has no SQL.");
		}
		sql = sql.trim();
		if (sql.startsWith(DIALECT)) {
			sql = sql.substring(DIALECT.length()).trim();
		}
		Map<String, DesignParameter> all = new HashMap<>(params == null ? new HashMap<>() : params);
		addMacroValues(qingContext, sql, all);
		List<Object> values = new ArrayList<>();
		String boundSql = bind(sql, all, values);
		if (logMap != null) {
			logMap.put("sql", boundSql);
			logMap.put("params", String.valueOf(values));
		}
		int maxRows = limit > 0 ? start + limit : 0;
		ResultSet rs = CtrlDBUtil.executeQuery(qingContext, model.getOutDB(), boundSql, values, maxRows);
		if (start > 0) {
			rs.absolute(start);
		}
		Map result = new HashMap(4);
		result.put(ROWSET_KEY, rs);
		return result;
	}

	/** Each @uid of the SQL that is no parameter but has a macro's form is bound to the macro's first field values. */
	private static void addMacroValues(QingContext qingContext, String sql, Map<String, DesignParameter> params) throws ExtMacroException {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("'[^']*'|@[A-Za-z0-9_\\-]+").matcher(sql);
		while (m.find()) {
			String ref = m.group();
			if (ref.startsWith("'") || findParam(params, ref.substring(1)) != null || !MacroFormatHelper.checkMacroUidFormat(ref)) {
				continue;
			}
			String uid = ref.substring(1);
			ExtMacroValue value = MacroUtil.loadFirstFieldMacroValues(qingContext, uid, -1);
			StringBuilder sb = new StringBuilder();
			List<List<Object>> columns = value == null ? null : value.getAllColumnValues();
			if (columns != null && !columns.isEmpty()) {
				for (Object v : columns.get(0)) {
					if (sb.length() > 0) {
						sb.append(MULTI_VALUE_SEPARATOR);
					}
					sb.append(v);
				}
			}
			DesignParameter dp = new DesignParameter();
			dp.setName(uid);
			dp.setCurentValue(sb.toString());
			params.put(uid, dp);
		}
	}

	/** Replaces each @name outside quotes by bound '?' marks and collects the values in order. */
	public static String bind(String sql, Map<String, DesignParameter> params, List<Object> values) {
		StringBuilder out = new StringBuilder(sql.length());
		boolean inQuote = false;
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'') {
				inQuote = !inQuote;
				out.append(c);
				i++;
				continue;
			}
			if (!inQuote && c == '@' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
				int j = i + 1;
				while (j < sql.length() && Character.isJavaIdentifierPart(sql.charAt(j))) {
					j++;
				}
				String name = sql.substring(i + 1, j);
				DesignParameter dp = params == null ? null : findParam(params, name);
				if (dp != null) {
					String raw = dp.getCurentValue();
					if (raw == null) {
						raw = dp.getDefaultValue();
					}
					String[] parts = raw == null || raw.isEmpty() ? new String[] { null } : raw.split(MULTI_VALUE_SEPARATOR, -1);
					for (int k = 0; k < parts.length; k++) {
						if (k > 0) {
							out.append(", ");
						}
						out.append('?');
						values.add(convert(parts[k], dp.getDesignDataType()));
					}
					i = j;
					continue;
				}
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	private static DesignParameter findParam(Map<String, DesignParameter> params, String name) {
		DesignParameter dp = params.get(name);
		if (dp == null) {
			for (Map.Entry<String, DesignParameter> e : params.entrySet()) {
				if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
		}
		return dp;
	}

	static Object convert(String value, DesignDataType type) {
		if (value == null) {
			return null;
		}
		if (type == null) {
			return value;
		}
		try {
			switch (type) {
			case NUMERICAL:
				return value.trim().isEmpty() ? null : new BigDecimal(value.trim());
			case BOOLEAN:
				return "1".equals(value.trim()) || Boolean.parseBoolean(value.trim());
			case DATE:
				return value.trim().isEmpty() ? null : java.sql.Date.valueOf(value.trim().length() > 10 ? value.trim().substring(0, 10) : value.trim());
			case DATETIME:
				String v = value.trim();
				if (v.isEmpty()) {
					return null;
				}
				return java.sql.Timestamp.valueOf(v.length() == 10 ? v + " 00:00:00" : v);
			case TIME:
				return value.trim().isEmpty() ? null : java.sql.Time.valueOf(value.trim());
			default:
				return value;
			}
		} catch (IllegalArgumentException e) {
			return value;
		}
	}
}
