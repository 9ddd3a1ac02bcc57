// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import com.dornemex.bos.datawizard.edd.ctrlreport.bo.KSQLReportBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.DateSettingModel;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.DateTransUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignDataType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.IInputCtrl;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CycleException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.InvalidParamInputException;
import com.dornemex.bos.datawizard.edd.web.vo.Entry;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Parameter defaults and execution values of the datasets a report or a dataset run uses. */
public class RunReportParam {
	public static final String MULTI_VALUE_SEPARATOR = "0xx1xx";
	public static final String FIRST_DATA = "#@$firstData$@#";

	public static void isValidInput(DesignParameter dp, String value) throws InvalidParamInputException {
		if (value == null || value.isEmpty()) {
			return;
		}
		DesignDataType type = dp.getDesignDataType();
		if (type == null || value.startsWith("@") || value.startsWith("=") || FIRST_DATA.equals(value)) {
			return;
		}
		for (String v : value.split(MULTI_VALUE_SEPARATOR)) {
			if (v.isEmpty()) {
				continue;
			}
			try {
				switch (type) {
				case NUMERICAL:
					new BigDecimal(v.trim());
					break;
				case DATE:
					if (!DateTransUtil.isVer2(v)) {
						CtrlReportUtil.sdf_yyyy_MM_dd.get().parse(v.trim());
					}
					break;
				case DATETIME:
					if (!DateTransUtil.isVer2(v)) {
						CtrlReportUtil.sdf_yyyy_MM_dd.get().parse(v.trim());
					}
					break;
				default:
					break;
				}
			} catch (NumberFormatException | ParseException e) {
				throw new InvalidParamInputException("The value \"" + v + "\" of parameter " + dp.getName() + " is not valid for its type " + type + ".", e);
			}
		}
	}

	/** Adds to the map, under each name it lacks, a parameter with its current value or its default. */
	public static void getExecuteParam(List<DesignParameter> params, Map<String, DesignParameter> mapDesignParam) {
		if (params == null) {
			return;
		}
		for (DesignParameter p : params) {
			if (p.getName() == null || mapDesignParam.containsKey(p.getName())) {
				continue;
			}
			DesignParameter dp = new DesignParameter();
			dp.setName(p.getName());
			dp.setDesignDataType(p.getDesignDataType());
			dp.setCurentValue(p.getCurentValue() != null ? p.getCurentValue() : p.getDefaultValue());
			dp.setCurentValueAlias(p.getCurentValueAlias() != null ? p.getCurentValueAlias() : p.getDefaultAlias());
			mapDesignParam.put(p.getName(), dp);
		}
	}

	/** Resolves each parameter's value that is a date setting into the date text the SQL needs. */
	public static void putDefalutListParamsMap(QingContext qingContext, Map<String, DesignParameter> mapDesignParam) {
		if (mapDesignParam == null) {
			return;
		}
		for (DesignParameter dp : mapDesignParam.values()) {
			DesignDataType t = dp.getDesignDataType();
			if (t == DesignDataType.DATE || t == DesignDataType.DATETIME) {
				dp.setCurentValue(getDateValue(qingContext, t, dp.getCurentValue()));
			} else if (t == DesignDataType.TIME) {
				dp.setCurentValue(getTimeValue(qingContext, dp.getCurentValue()));
			}
		}
	}

	public static void processDefaultValue(QingContext qingContext, DesignParameter parameter, List<DesignParameter> parameters,
			Map<String, DesignParameter> mapDesignParam) throws CtrlReportException {
		String value = parameter.getDefaultValue();
		if (value == null) {
			return;
		}
		DesignDataType t = parameter.getDesignDataType();
		if (t == DesignDataType.DATE || t == DesignDataType.DATETIME) {
			parameter.setDefaultValue(getDateValue(qingContext, t, value));
		} else if (t == DesignDataType.TIME) {
			parameter.setDefaultValue(getTimeValue(qingContext, value));
		} else if (value.startsWith("@") && mapDesignParam != null) {
			DesignParameter ref = mapDesignParam.get(value.substring(1));
			if (ref != null) {
				parameter.setDefaultValue(ref.getCurentValue());
				parameter.setDefaultAlias(ref.getCurentValueAlias());
			}
		}
	}

	public static String getDateValue(QingContext qingContext, DesignDataType type, String value) {
		if (value == null || value.isEmpty()) {
			return value;
		}
		boolean isDateTime = type == DesignDataType.DATETIME;
		DateSettingModel model;
		if (DateTransUtil.isVer2(value)) {
			model = new com.google.gson.Gson().fromJson(value, DateSettingModel.class);
		} else if (value.startsWith("getSystemTime()") || value.startsWith("dayBegin") || value.startsWith("dayEnd")
				|| value.startsWith("dateAdd + ") || value.startsWith("dateSub - ")) {
			model = DateTransUtil.instanceFrom(value);
		} else {
			return value;
		}
		if (model == null || model.getDateType() == null) {
			return value;
		}
		DateSettingModel.DateGranEnum gran = model.getDateGran() == null ? DateSettingModel.DateGranEnum.Y_M_D : model.getDateGran();
		switch (model.getDateType()) {
		case RELATIVE:
			String date = gran.resolveRelativeDate(model.getValue(), new Date());
			String[] parts = model.getValue().split(DateTransUtil.SEPARATOR);
			String last = parts[parts.length - 1];
			if (isDateTime && last.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
				return date + " " + last;
			}
			return isDateTime ? date + " 00:00:00" : date;
		case PERM:
			return isDateTime ? model.getValue() : gran.resolvePerDate(model.getValue());
		default:
			return model.getValue();
		}
	}

	public static String getTimeValue(QingContext qingContext, String value) {
		if (value != null && value.startsWith("getSystemTime()")) {
			return CtrlReportUtil.sdfTime.get().format(new Date());
		}
		return value;
	}

	public static Variant getVariant(String value, int dataType) {
		if (value == null) {
			return Variant.nullVariant;
		}
		Object v = value;
		try {
			switch (dataType) {
			case 1:
				v = value.isEmpty() ? null : new BigDecimal(value.trim());
				break;
			case 2:
				v = value.isEmpty() ? null : CtrlReportUtil.sdf_yyyy_MM_dd.get().parse(value.trim());
				break;
			case 3:
				v = Boolean.valueOf("1".equals(value.trim()) || Boolean.parseBoolean(value.trim()));
				break;
			case 4:
				v = value.isEmpty() ? null : CtrlReportUtil.sdfDateTime.get().parse(value.trim().length() == 10 ? value.trim() + " 00:00:00" : value.trim());
				break;
			default:
				break;
			}
		} catch (NumberFormatException | ParseException e) {
			v = value;
		}
		return v == null ? Variant.nullVariant : new Variant(v);
	}

	public static Variant getOutputParamVariant(Object value, int dataType) {
		if (value == null) {
			return Variant.nullVariant;
		}
		return value instanceof String ? getVariant((String) value, dataType) : new Variant(value);
	}

	public static Object getOracleDateValue(Object data) {
		if (data == null) {
			return null;
		}
		try {
			java.lang.reflect.Method m = data.getClass().getMethod("timestampValue");
			Object ts = m.invoke(data);
			return ts instanceof Timestamp ? new Date(((Timestamp) ts).getTime()) : ts;
		} catch (ReflectiveOperationException e) {
			return data;
		}
	}

	public static String getRealFieldName(DefObj def) {
		if (def == null || def.getName() == null) {
			return "";
		}
		String name = def.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1) : name;
	}

	/** Reads a filter solution XML (CtrlDesignUtil.toFilterSolutionXml) into parameters with their values. */
	public static Map<String, DesignParameter> changWhereValueToMapParams(String whereValue) throws IOException, XmlParsingException {
		Map<String, DesignParameter> result = new LinkedHashMap<>();
		if (whereValue == null || whereValue.trim().isEmpty()) {
			return result;
		}
		IXmlElement root = XmlUtil.loadRootElement(whereValue);
		for (IXmlElement p : root.searchChildren(CtrlDesignUtil.T_PARAM)) {
			DesignParameter dp = new DesignParameter();
			dp.setName(p.getAttribute("name"));
			dp.setCurentValue(p.getAttribute("value"));
			dp.setCurentValueAlias(p.getAttribute("valueAlias"));
			String dataType = p.getAttribute("dataType");
			if (dataType != null && !dataType.isEmpty()) {
				try {
					DesignDataType t = DesignDataType.getDataType(Integer.parseInt(dataType.trim()));
					if (t != null) {
						dp.setDesignDataType(t);
					}
				} catch (NumberFormatException e) {
					// keep the default type
				}
			}
			result.put(dp.getName(), dp);
		}
		return result;
	}

	/** The execution parameters of a filter solution: its values, and for the others their defaults. */
	public static Map<String, DesignParameter> setExecuteParam(List<DesignParameter> allUnionParam, String parameterXmlString) throws IOException, XmlParsingException {
		Map<String, DesignParameter> result = changWhereValueToMapParams(parameterXmlString);
		if (allUnionParam != null) {
			for (DesignParameter p : allUnionParam) {
				DesignParameter dp = result.get(p.getName());
				if (dp != null) {
					dp.setDesignDataType(p.getDesignDataType());
					dp.setInputCtrl(p.getInputCtrl());
					dp.setAllowNull(p.isAllowNull());
					dp.setIgnoreNull(p.isIgnoreNull());
					dp.setInputType(p.getInputType());
					dp.setDefaultValue(p.getDefaultValue());
					dp.setDefaultAlias(p.getDefaultAlias());
				}
			}
			getExecuteParam(allUnionParam, result);
		}
		return result;
	}

	public static Map<String, DesignParameter> getParamDefalutValue(QingContext qingContext, CtrlDesignQueryModel model) throws CtrlReportException {
		Map<String, DesignParameter> result = new LinkedHashMap<>();
		List<DesignParameter> params = model.getCommonQuery().getParameters();
		for (DesignParameter p : params) {
			processDefaultValue(qingContext, p, params, result);
			DesignParameter dp = new DesignParameter();
			dp.setName(p.getName());
			dp.setDesignDataType(p.getDesignDataType());
			dp.setDefaultValue(p.getDefaultValue());
			dp.setDefaultAlias(p.getDefaultAlias());
			dp.setCurentValue(p.getDefaultValue());
			dp.setCurentValueAlias(p.getDefaultAlias());
			result.put(p.getName(), dp);
		}
		return result;
	}

	/** Loads the datasets a report book uses: their models go to reportDBModel, their parameters to allUnionParam. */
	public static boolean cacheDbSourceModel(QingContext qingContext, ExtDataSet[] datasets, List<Map<String, Object>> reportDBModel,
			List<DesignParameter> allUnionParam) throws CtrlReportException {
		if (datasets == null) {
			return false;
		}
		boolean any = false;
		for (ExtDataSet ds : datasets) {
			if (ds == null) {
				continue;
			}
			DataSetDefineModel define = DataSetDefineModel.parseDefine(ds.getDefine());
			if (define == null || define.getId() == null) {
				continue;
			}
			CtrlDesignQueryModel model;
			try {
				model = KSQLReportBO.initModel(qingContext, define);
			} catch (CycleException e) {
				throw new CtrlReportException(e.getMessage(), e);
			}
			Map<String, Object> mapModel = new HashMap<>(4);
			mapModel.put("type", define.getType());
			mapModel.put("dbsourceid", define.getId());
			mapModel.put("name", ds.getName());
			mapModel.put("model", model);
			reportDBModel.add(mapModel);
			for (DesignParameter p : model.getCommonQuery().getParameters()) {
				boolean known = false;
				for (DesignParameter q : allUnionParam) {
					if (q.getName() != null && q.getName().equals(p.getName())) {
						known = true;
						break;
					}
				}
				if (!known) {
					allUnionParam.add(p);
				}
			}
			any = true;
		}
		return any;
	}

	/** The rows of the dataset a list parameter takes its values from, keyed by lower-case column names. */
	public static List<Map<String, Object>> getBizDataList(QingContext qingContext, boolean isKSQL, DefObj def, Map<String, String> sqlDbMap,
			Map<String, DesignParameter> params) throws Exception {
		List<Map<String, Object>> result = new ArrayList<>();
		if (def == null || def.getName() == null) {
			return result;
		}
		CtrlDesignQueryModel model = KSQLReportBO.initModel(qingContext, def.getName(), null);
		Map<String, DesignParameter> execParams = params == null ? getParamDefalutValue(qingContext, model) : params;
		putDefalutListParamsMap(qingContext, execParams);
		@SuppressWarnings("rawtypes")
		Map r = CtrlDesignDataExecutor.execute(qingContext, model, execParams, null, 0, -1, false, null);
		return toList((ResultSet) r.get(CtrlDesignDataExecutor.ROWSET_KEY));
	}

	public static List<Map<String, Object>> toList(ResultSet rs) throws SQLException {
		List<Map<String, Object>> result = new ArrayList<>();
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		while (rs.next()) {
			Map<String, Object> row = new LinkedHashMap<>(n);
			for (int i = 1; i <= n; i++) {
				String label = md.getColumnLabel(i);
				row.put((label == null ? md.getColumnName(i) : label).toLowerCase(), rs.getObject(i));
			}
			result.add(row);
		}
		return result;
	}

	/** The first row of the parameter's value source: value and text of its value and display columns. */
	public static Entry parseFirstDataValue(QingContext qingContext, DesignParameter dp, List<DesignParameter> allUnionParam) {
		IInputCtrl ctrl = dp.getInputCtrl();
		if (ctrl == null || ctrl.getDefDbsource() == null) {
			return new Entry(null, null);
		}
		List<Map<String, Object>> rows;
		try {
			rows = getBizDataList(qingContext, true, ctrl.getDefDbsource(), null, null);
		} catch (Exception e) {
			return new Entry(null, null);
		}
		if (rows.isEmpty()) {
			return new Entry(null, null);
		}
		Map<String, Object> first = rows.get(0);
		String valueKey = ctrl.getDefValue() == null ? null : getRealFieldName(ctrl.getDefValue()).toLowerCase();
		String textKey = ctrl.getDefDisplay() == null ? valueKey : getRealFieldName(ctrl.getDefDisplay()).toLowerCase();
		Object value = valueKey == null ? first.values().iterator().next() : first.get(valueKey);
		Object text = textKey == null ? value : first.get(textKey);
		return new Entry(value == null ? null : value.toString(), text == null ? null : text.toString());
	}
}
