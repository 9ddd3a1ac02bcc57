// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.tobi.util.ExtFilterParamUtil.
package com.dornemex.bos.datawizard.edd.tobi.util;

import com.dornemex.bos.datawizard.edd.ctrlreport.bo.KSQLReportBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoExisitException;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignDataType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.IInputCtrl;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputState;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignDataExecutor;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.datawizard.edd.tobi.model.F7SuppliedValue;
import com.dornemex.bos.datawizard.edd.tobi.param.CheckBoxValue;
import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.DataType;
import com.dornemex.bos.datawizard.edd.web.filter.DateParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.F7ParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.StateType;
import com.dornemex.bos.datawizard.edd.web.vo.Entry;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Turns a dataset's design parameters into the filter descriptions the runtime shows, with their values. */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ExtFilterParamUtil {
	private static final String SEP = "0xx1xx";

	public static DataType translateDataType(DesignDataType type) {
		if (type == null) {
			return DataType.Unknow;
		}
		switch (type) {
		case TXT:
			return DataType.String;
		case NUMERICAL:
			return DataType.Number;
		case DATE:
			return DataType.Date;
		case DATETIME:
			return DataType.DateTime;
		case TIME:
			return DataType.Time;
		case BOOLEAN:
			return DataType.Boolean;
		default:
			return DataType.Unknow;
		}
	}

	public static StateType translateState(InputState state) {
		if (state == InputState.READONLY) {
			return StateType.ReadOnly;
		}
		if (state == InputState.HIDDEN) {
			return StateType.Hidden;
		}
		return StateType.Standard;
	}

	private static List<Entry> entries(String values, String aliases) {
		List<Entry> list = new ArrayList<>();
		if (values == null || values.isEmpty()) {
			return list;
		}
		String[] v = values.split(SEP, -1);
		String[] a = aliases == null ? v : aliases.split(SEP, -1);
		for (int i = 0; i < v.length; i++) {
			list.add(new Entry(v[i], i < a.length ? a[i] : v[i]));
		}
		return list;
	}

	private static String join(List<Entry> list, boolean text) {
		StringBuilder sb = new StringBuilder();
		for (Entry e : list) {
			if (sb.length() > 0) {
				sb.append(SEP);
			}
			sb.append(text ? e.getText() : e.getValue());
		}
		return sb.toString();
	}

	public static void translateCtrlType(QingContext qingContext, DesignParameter dp, ReportParamDescription param, String reportId,
			Boolean withF7SuppliedValue, Map sqlDbMap, List<DesignParameter> allUnionParam)
			throws ExtMacroException, ExtDataSetNoExisitException, ExtDataSetNoPermissionException, DataCenterNoPermissionException, Exception {
		InputType inputType = dp.getInputType() == null ? InputType.INPUT : dp.getInputType();
		IInputCtrl ctrl = dp.getInputCtrl();
		String value = dp.getCurentValue() != null ? dp.getCurentValue() : dp.getDefaultValue();
		String alias = dp.getCurentValue() != null ? dp.getCurentValueAlias() : dp.getDefaultAlias();
		switch (inputType) {
		case DATE:
			param.setCtrlType(CtrlType.DateTime);
			if (param instanceof DateParamDescription) {
				String pattern = dp.getDateGran() != null ? dp.getDateGran().getDatePattern()
						: dp.getDesignDataType() == DesignDataType.DATETIME ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
				((DateParamDescription) param).setPattern(pattern);
			}
			param.setDefaultValue(RunReportParam.getDateValue(qingContext, dp.getDesignDataType(), value));
			break;
		case LIST:
			param.setCtrlType(CtrlType.ComboBox);
			param.setMultiSelectable(false);
			param.setSuppliedValue(suppliedEntries(qingContext, ctrl));
			param.setDefaultValue(value == null ? null : new Entry(value, alias == null ? value : alias));
			break;
		case CHECKBOX:
			param.setCtrlType(CtrlType.CheckBoxGroup);
			param.setMultiSelectable(true);
			param.setSuppliedValue(suppliedEntries(qingContext, ctrl));
			param.setDefaultValue(entries(value, alias));
			break;
		case ALONE_CHECKBOX:
			param.setCtrlType(CtrlType.CheckBox);
			if (ctrl != null && ctrl.getDefValue() != null) {
				DefObj on = ctrl.getDefValue();
				DefObj off = ctrl.getDefDisplay();
				param.setSuppliedValue(new CheckBoxValue(new Entry(on.getName(), on.getAlias()),
						off == null ? null : new Entry(off.getName(), off.getAlias())));
			}
			param.setDefaultValue(value == null ? null : new Entry(value, alias == null ? value : alias));
			break;
		case F7LIST:
			param.setCtrlType(CtrlType.F7);
			param.setMultiSelectable(ctrl != null && ctrl.isAllowMultipleSelected());
			if (Boolean.TRUE.equals(withF7SuppliedValue) && ctrl != null && ctrl.getDefDbsource() != null) {
				param.setSuppliedValue(RunReportParam.getBizDataList(qingContext, true, ctrl.getDefDbsource(), null, null));
			}
			param.setDefaultValue(entries(value, alias));
			break;
		case Spinner:
			param.setCtrlType(CtrlType.NumberStepper);
			try {
				param.setDefaultValue(value == null || value.isEmpty() ? null : Double.valueOf(value));
			} catch (NumberFormatException e) {
				param.setDefaultValue(null);
			}
			break;
		case LABEL:
			param.setCtrlType(CtrlType.LABEL);
			param.setDefaultValue(value == null ? null : new Entry(value, alias == null ? value : alias));
			break;
		default:
			param.setCtrlType(CtrlType.TextField);
			param.setDefaultValue(value == null ? null : new Entry(value, alias == null ? value : alias));
			break;
		}
	}

	private static List<Entry> suppliedEntries(QingContext qingContext, IInputCtrl ctrl) throws Exception {
		List<Entry> list = new ArrayList<>();
		if (ctrl == null) {
			return list;
		}
		if (ctrl.getDataBind() == 1 && ctrl.getSelfList() != null) {
			for (DefObj d : ctrl.getSelfList()) {
				list.add(new Entry(d.getName(), d.getAlias() == null ? d.getName() : d.getAlias()));
			}
		} else if (ctrl.getDefDbsource() != null) {
			String valueKey = ctrl.getDefValue() == null ? null : RunReportParam.getRealFieldName(ctrl.getDefValue()).toLowerCase();
			String textKey = ctrl.getDefDisplay() == null ? valueKey : RunReportParam.getRealFieldName(ctrl.getDefDisplay()).toLowerCase();
			for (Map<String, Object> row : RunReportParam.getBizDataList(qingContext, true, ctrl.getDefDbsource(), null, null)) {
				Object v = valueKey == null ? row.values().iterator().next() : row.get(valueKey);
				Object t = textKey == null ? v : row.get(textKey);
				list.add(new Entry(v == null ? null : v.toString(), t == null ? null : t.toString()));
			}
		}
		return list;
	}

	public static void setF7DefaultValue(DesignParameter dp, ReportParamDescription param) {
		param.setDefaultValue(entries(dp.getDefaultValue(), dp.getDefaultAlias()));
	}

	public static void setCheckBoxGroupDefaultValue(DesignParameter dp, ReportParamDescription param) {
		param.setDefaultValue(entries(dp.getDefaultValue(), dp.getDefaultAlias()));
	}

	public static void setParamDefaultValue(DesignParameter dp, ReportParamDescription param) {
		String v = dp.getDefaultValue();
		param.setDefaultValue(v == null ? null : new Entry(v, dp.getDefaultAlias() == null ? v : dp.getDefaultAlias()));
	}

	/** Keeps only the default values found among the supplied rows (when the rows are known). */
	public static void checkF7DefaultValue(QingContext qingContext, String reportId, DesignParameter dp, ReportParamDescription param, boolean strict) {
		Object supplied = param.getSuppliedValue();
		if (!(supplied instanceof List) || ((List) supplied).isEmpty() || !(param.getDefaultValue() instanceof List)) {
			return;
		}
		List<Entry> kept = new ArrayList<>();
		for (Entry e : (List<Entry>) param.getDefaultValue()) {
			for (Object row : (List) supplied) {
				if (row instanceof Map && ((Map) row).containsValue(e.getValue())) {
					kept.add(e);
					break;
				}
				if (row instanceof Entry && e.getValue() != null && e.getValue().equals(((Entry) row).getValue())) {
					kept.add(e);
					break;
				}
			}
		}
		dp.setDefaultValue(join(kept, false));
		dp.setDefaultAlias(join(kept, true));
	}

	public static void checkCheckBoxDefaultValue(DesignParameter dp, ReportParamDescription param) {
		Object supplied = param.getSuppliedValue();
		if (!(supplied instanceof List) || ((List) supplied).isEmpty() || !(param.getDefaultValue() instanceof List)) {
			return;
		}
		List<Entry> kept = new ArrayList<>();
		for (Entry e : (List<Entry>) param.getDefaultValue()) {
			for (Object s : (List) supplied) {
				if (s instanceof Entry && e.getValue() != null && e.getValue().equals(((Entry) s).getValue())) {
					kept.add((Entry) s);
					break;
				}
			}
		}
		dp.setDefaultValue(join(kept, false));
		dp.setDefaultAlias(join(kept, true));
	}

	public static void checkListDefaultValue(DesignParameter dp, ReportParamDescription param) {
		Object supplied = param.getSuppliedValue();
		if (!(supplied instanceof List) || ((List) supplied).isEmpty() || !(param.getDefaultValue() instanceof Entry)) {
			return;
		}
		Entry d = (Entry) param.getDefaultValue();
		for (Object s : (List) supplied) {
			if (s instanceof Entry && d.getValue() != null && d.getValue().equals(((Entry) s).getValue())) {
				dp.setDefaultAlias(((Entry) s).getText());
				return;
			}
		}
		if (!Boolean.TRUE.equals(param.getEditable())) {
			dp.setDefaultValue(null);
			dp.setDefaultAlias(null);
		}
	}

	/** Runs the dataset that supplies an F7 parameter's values; rows keyed by lower-case column names. */
	public static F7SuppliedValue getF7SuppliedValueWithColumnMap(QingContext qingContext, String reportId, String xmlContent, String textName,
			String valueName, int dataSourceType, Map<String, String> params, String dataSetId) throws Exception {
		CtrlDesignQueryModel model = dataSetId != null && !dataSetId.isEmpty() ? KSQLReportBO.initModel(qingContext, dataSetId, null)
				: KSQLReportBO.initModelFromXml(qingContext, xmlContent, null);
		Map<String, DesignParameter> exec = RunReportParam.getParamDefalutValue(qingContext, model);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				DesignParameter dp = exec.get(e.getKey());
				if (dp != null) {
					dp.setCurentValue(e.getValue());
				}
			}
		}
		RunReportParam.putDefalutListParamsMap(qingContext, exec);
		Map r = CtrlDesignDataExecutor.execute(qingContext, model, exec, null, 0, -1, false, null);
		ResultSet rs = (ResultSet) r.get(CtrlDesignDataExecutor.ROWSET_KEY);
		F7SuppliedValue result = new F7SuppliedValue();
		ResultSetMetaData md = rs.getMetaData();
		Map<String, String> columnMap = new LinkedHashMap<>();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			String label = md.getColumnLabel(i) == null ? md.getColumnName(i) : md.getColumnLabel(i);
			columnMap.put(label.toLowerCase(), label);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : RunReportParam.toList(rs)) {
			rows.add(new HashMap<>(row));
		}
		result.setColumnMap(columnMap);
		result.setColumnData(rows);
		return result;
	}

	/** Gives each row of a long-number tree its own id and its parent's id, cut from the long number. */
	public static List translateLongNumberTreeType(List lst, String longNumberName, String separator, String currentNodeIdName,
			String parentNodeIdName) {
		String key = longNumberName == null ? null : longNumberName.toLowerCase();
		String sep = separator == null || separator.isEmpty() ? "." : separator;
		for (Object o : lst) {
			if (!(o instanceof Map)) {
				continue;
			}
			Map row = (Map) o;
			Object ln = key == null ? null : row.get(key);
			String longNumber = ln == null ? "" : ln.toString();
			int cut = longNumber.lastIndexOf(sep);
			row.put(currentNodeIdName, longNumber);
			row.put(parentNodeIdName, cut < 0 ? "" : longNumber.substring(0, cut));
		}
		return lst;
	}
}
