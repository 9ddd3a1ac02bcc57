/*
 * Prepares report parameters before a dataset runs. It resolves variable and macro defaults,
 * reformats date and time defaults, turns the front end's parameter JSON into name-to-value
 * strings, copies those strings onto the parameter objects, and can swap defaults for type-based
 * placeholder values. A parameter with several values is carried as one string joined by "0xx1xx",
 * which each method splits or joins. The map parseParamString returns is the shape
 * assignCurrentValue consumes. addInnerDefaultParams adds built-in text parameters from
 * InnerParamHelper to a caller's map.
 */
package kd.bos.mservice.extreport.dataset.datasource.param;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.util.CollectionUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.datasource.param.var.IVarResolver;
import kd.bos.mservice.extreport.dataset.datasource.param.var.VarResolverFactory;
import kd.bos.mservice.extreport.dataset.datasource.param.var.VarType;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.util.DateUtil;
import kd.bos.mservice.extreport.util.StringUtils;

/**
 * Holds no state; every method is static and either changes the passed parameters and maps in
 * place or returns a new map.
 */
public class ParamExecutor {

	public static final String		PARAM_VALUE		= "value";

	public static final String		PARAM_ALIAS		= "text";

	/**
	 * 把系统变量的替换成具体值
	 * 
	 * @param qingContext
	 * @param dbExcuter
	 * @param tx
	 * @param params
	 * @throws ExtMacroException
	 */
	public static void execDefault(QingContext qingContext, IDBExcuter dbExcuter, ITransactionManagement tx, List<ParameterBO> params) throws ExtMacroException, DataSetException {
		if (CollectionUtils.isEmpty(params)) {
			return;
		}
		// Caches resolvers under the value plus "_" plus the parameter name, so a value that
		// recurs for the same parameter name in this call reuses its resolver instead of calling
		// the factory again.
		Map<String, IVarResolver> varCache = new HashMap<String, IVarResolver>(params.size());
		for (ParameterBO param : params) {
			// A parameter without a control is skipped entirely, including the date and time
			// reformatting at the end of the loop.
			AbstractCtrl paramCtrl = param.getParameter().getCtrl();
			if (paramCtrl == null) {
				continue;
			}
			// Set when any piece resolves to a macro; such a parameter then skips the date and
			// time reformatting.
			boolean isMacroParam = false;
			String defaultValue = paramCtrl.getDefaultValue();
			String defaultAlias = paramCtrl.getDefaultAlias();
			if (defaultValue != null) {
				// Each piece of a multi-valued default is resolved on its own and rejoined in the
				// same order, e.g. "A0xx1xxB" is handled as A, then B.
				String[] values = defaultValue.split("0xx1xx");
				String[] arrAlias = null;
				if (defaultAlias != null) {
					arrAlias = defaultAlias.split("0xx1xx");
				}
				StringBuilder valueTemp = new StringBuilder();
				StringBuilder aliasTemp = new StringBuilder();
				String paramName = param.getParameter().getName();
				for (int i = 0; i < values.length; i++) {
					String value = values[i];
					String alias = null;
					if (arrAlias != null) {
						// Aliases pair with values by index; when there are fewer aliases, the
						// extra values get "", e.g. values A,B,C with aliases x,y give C the alias
						// "".
						alias = i < arrAlias.length ? arrAlias[i] : "";
					}
					// Puts the separator before every piece after the first, checked on the alias
					// builder's length.
					if (aliasTemp.length() > 0) {
						valueTemp.append("0xx1xx");
						aliasTemp.append("0xx1xx");
					}
					IVarResolver varResolver = varCache.get(value + "_" + paramName);
					if (varResolver == null) {
						// The factory may return null; the value and alias are then appended
						// unchanged.
						varResolver = VarResolverFactory.getVarResolver(qingContext, dbExcuter, tx, param, value);
					}
					if (varResolver != null) {
						varCache.put(value + "_" + paramName, varResolver);
					}
					if (varResolver != null) {
						// A LIST control passes a limit of 1 to the resolver; every other control
						// passes -1.
						int limit = -1;
						if (paramCtrl.getCtrlType() == ParamCtrlType.LIST) {
							limit = 1;
						}
						if (varResolver.getVarType() == VarType.MACRO) {
							isMacroParam = true;
						}
						if (value != null) {
							value = varResolver.getValue(value, limit);
						}
						if (alias != null) {
							alias = varResolver.getAlias(alias, limit);
						}
					}
					valueTemp.append(value);
					aliasTemp.append(alias);
				}
				defaultValue = valueTemp.toString();
				defaultAlias = aliasTemp.toString();
				// The rebuilt strings become both the current value and the stored control
				// default, so later reads see the resolved form.
				param.setCurrentValue(defaultValue);
				param.setCurrentValueAlias(defaultAlias);
				paramCtrl.setDefaultValue(defaultValue);
				paramCtrl.setDefaultAlias(defaultAlias);
			}
			// Non-macro parameters then have DATE, DATETIME or TIME defaults reformatted; other
			// data types are left as they are.
			if (!isMacroParam) {
				ParamDataType dataType = param.getParameter().getDataType();
				exeDateTime(param, defaultValue, dataType.getType());
			}
		}
	}

	/**
	 * Converts a DATE or DATETIME default with DateTransUtil, where the boolean selects the
	 * datetime form, or a TIME default with the time converter. The one result goes to the default
	 * value, default alias, current value and current alias alike; other types are untouched.
	 */
	private static void exeDateTime(ParameterBO param, String defaultValue, int dataType) {
		AbstractCtrl paramCtrl = param.getParameter().getCtrl();
		if (dataType == ParamDataType.DATE.getType() || dataType == ParamDataType.DATETIME.getType()) {
			String value = DateTransUtil.transDate2Str(defaultValue, dataType == ParamDataType.DATETIME.getType() ? true : false);
			paramCtrl.setDefaultValue(value);
			paramCtrl.setDefaultAlias(value);
			param.setCurrentValue(value);
			param.setCurrentValueAlias(value);
		} else if (dataType == ParamDataType.TIME.getType()) {
			String value = DateTransUtil.transTime2Str(defaultValue);
			paramCtrl.setDefaultValue(value);
			paramCtrl.setDefaultAlias(value);
			param.setCurrentValue(value);
			param.setCurrentValueAlias(value);
		}
	}

	/**
	 * 添加默认在线报表的默认参数
	 * 
	 * @param qingContext
	 * @param paramsMap
	 */
	public static void addInnerDefaultParams(QingContext qingContext, Map<String, ParameterBO> paramsMap) {
		// Delegates with isRun true, so multi-valued inner parameter values are kept whole.
		addInnerDefaultParams(qingContext, paramsMap, true);
	}

	public static void addInnerDefaultParams(QingContext qingContext, Map<String, ParameterBO> paramsMap, boolean isRun) {
		List<InnerParam> params = InnerParamHelper.getInnerParams(qingContext);
		// Each inner parameter becomes a new text-typed ParameterBO keyed by its id, replacing any
		// entry already under that id.
		for (InnerParam param : params) {
			putParamsMap(paramsMap, param.getId(), param.getAlias(), param.getValue(), isRun);
		}
	}

	private static void putParamsMap(Map<String, ParameterBO> paramsMap, String paramName, String paramAlias, Object objValue, boolean isRun) {
		// Strips "@" and single quotes from the displayed alias.
		paramAlias = StringUtils.replace(paramAlias, "@", ""); // 参数显示去掉@
		paramAlias = StringUtils.replace(paramAlias, "'", "");
		String value = StringUtils.getObjectString(objValue);
		Parameter parameter = new Parameter();
		ParameterBO parameterBO = new ParameterBO(parameter);
		parameter.setName(paramName);
		parameter.setAlias(paramAlias);
		// In run mode the full value is kept; otherwise only the part before the first separator,
		// e.g. "A0xx1xxB" becomes "A".
		if (isRun) {
			parameterBO.setCurrentValue(value);
		} else {
			parameterBO.setCurrentValue(value.split("0xx1xx")[0]);
		}
		parameterBO.getParameter().setDataType(ParamDataType.TXT);

		paramsMap.put(paramName, parameterBO);
	}

	/**
	 * 解析前端传来的参数JSON转为Map
	 * 
	 * @param params
	 * @param paramString
	 * @param paramType
	 * @return
	 */
	public static Map<String, String> parseParamString(List<ParameterBO> params, String paramString, String paramType) {
		Map<String, String> paramMap = new HashMap<String, String>(8);
		if (StringUtils.isEmpty(paramString) || params == null || params.isEmpty()) {
			return paramMap;
		}
		// Expects a JSON array of objects, each with "paramName" and a "paramVars" array; any
		// other top-level shape returns an empty map.
		JsonElement jsonElement = JsonParser.parseString(paramString);
		if (!jsonElement.isJsonArray()) {
			return paramMap;
		}
		JsonArray jsonArray = jsonElement.getAsJsonArray();
		// For each declared parameter, the first array entry whose paramName matches ignoring case
		// is used; later matches are ignored.
		for (ParameterBO param : params) {
			String paramName = param.getParameter().getName();
			JsonObject oParam = null;
			JsonElement tempParam = null;

			for (int i = 0; i < jsonArray.size(); i++) {
				tempParam = jsonArray.get(i);
				if (tempParam.isJsonObject()) {
					JsonObject jsonObject = tempParam.getAsJsonObject();
					JsonElement paramNameElement = jsonObject.get("paramName");
					if (paramNameElement.isJsonPrimitive()) {
						String jsonParamName = paramNameElement.getAsString();
						if (paramName.equalsIgnoreCase(jsonParamName)) {
							oParam = jsonObject;
							break;
						}
					}
				}
			}
			// A parameter with no matching entry, or whose paramVars is not an array, gets no map
			// entry, so assignCurrentValue leaves its current value alone.
			JsonArray arrVar = null;
			if (oParam != null) { // 处理下参数格式
				JsonElement paramVarsElement = oParam.get("paramVars");
				if (paramVarsElement.isJsonArray()) {
					arrVar = paramVarsElement.getAsJsonArray();
				}
			}
			StringBuilder sbValue = new StringBuilder();
			if (arrVar != null) {
				int varSize = arrVar.size();
				String value = "";
				JsonElement paramVarElement = null;
				JsonObject paramVarObject = null;
				for (int j = 0; j < varSize; j++) {
					paramVarElement = arrVar.get(j);
					if (paramVarElement.isJsonObject()) {
						paramVarObject = paramVarElement.getAsJsonObject();
						// paramType is the field read from each var object, so the caller chooses
						// which field of every var is collected.
						JsonElement typeJsonElement = paramVarObject.get(paramType);
						if (typeJsonElement.isJsonPrimitive()) {
							value = typeJsonElement.getAsString();
							ParamCtrlType ctrlType = param.getParameter().getCtrl().getCtrlType();
							// For INPUT controls a value with semicolons is split into separate
							// values, e.g. "a;b" becomes "a0xx1xxb"; other control types append
							// the value as it is.
							if (ctrlType == ParamCtrlType.INPUT) {
								if (!StringUtils.isEmpty(value) && value.contains(";")) {
									value = StringUtils.replace(value, ";", "0xx1xx");
								}
								sbValue.append(value);
								// The separator follows each appended value whose index is not the
								// last var's, so a skipped var at the end leaves a trailing
								// separator.
								if (j + 1 < varSize) {
									sbValue.append("0xx1xx");
								}
							} else {
								sbValue.append(value);
								if (j + 1 < varSize) {
									sbValue.append("0xx1xx");
								}
							}
						}
					}
				}
				// An empty paramVars array still stores an empty string for the name.
				paramMap.put(paramName, sbValue.toString());
			}
		}
		return paramMap;
	}

	/**
	 * 将格式化之后的参数值，赋值给对应的paramBO
	 * 
	 * @param paramList
	 * @param paramMap
	 * @return
	 * @throws DataSetException
	 */
	public static Map<String, ParameterBO> assignCurrentValue(List<ParameterBO> paramList, Map<String, String> paramMap) throws DataSetException {
		// LinkedHashMap keeps the list order; for a duplicate name, the later object replaces the
		// earlier one but keeps the first position.
		Map<String, ParameterBO> result = new LinkedHashMap<>(8);
		if (CollectionUtils.isEmpty(paramList)) {
			return result;
		}
		String name, runtimeValue;
		for (ParameterBO param : paramList) {
			name = param.getParameter().getName();
			runtimeValue = paramMap.get(name);
			// Only names present in paramMap are overwritten, and the value goes to both the
			// current value and the control default.
			if (runtimeValue != null) {
				param.setCurrentValue(runtimeValue);
				param.getParameter().getCtrl().setDefaultValue(runtimeValue);
			}
			result.put(name, param);
		}
		return result;
	}

	/**
	 * 获取缺省值时置空
	 * 
	 * @param paramList
	 * @return
	 */
	public static Map<String, ParameterBO> emptyDefaultValue(List<ParameterBO> paramList) {
		// Gives each parameter's control default a placeholder suited to its data type; results
		// are keyed by name in a HashMap, so list order is lost.
		Map<String, ParameterBO> result = new HashMap<>(8);
		if (CollectionUtils.isEmpty(paramList)) {
			return result;
		}
		for (ParameterBO param : paramList) {
			String defaultValue = param.getParameter().getCtrl().getDefaultValue();
			int dataType = param.getParameter().getDataType().getType();

			boolean isDateTime = dataType == ParamDataType.DATE.getType() || dataType == ParamDataType.DATETIME.getType() || dataType == ParamDataType.TIME.getType();
			if (isDateTime) {
				// 处理时间参数置空后的默认值
				if (defaultValue != null) {
					// An existing date or time default is reformatted through exeDateTime, which
					// also sets the current value and alias.
					exeDateTime(param, defaultValue, dataType);
				} else {
					// 如果没有默认值随便设置一个值
					String nowDate = "";
					// With no default, DATE and DATETIME take the current moment in DateUtil's
					// formats and TIME a fixed clock value; only the control default and alias are
					// set here.
					if (dataType == ParamDataType.DATE.getType()) {
						nowDate = DateUtil.formatDate(new Date());
					} else if (dataType == ParamDataType.DATETIME.getType()) {
						nowDate = DateUtil.formatDateTime(new Date());
					} else if (dataType == ParamDataType.TIME.getType()) {
						nowDate = "01:02:03";
					}
					param.getParameter().getCtrl().setDefaultValue(nowDate);
					param.getParameter().getCtrl().setDefaultAlias(nowDate);
				}
			} else if (dataType == ParamDataType.NUMERICAL.getType()) {
				// Numeric and boolean parameters always get a fixed placeholder, whatever default
				// they had.
				param.getParameter().getCtrl().setDefaultValue("1234567890");
				param.getParameter().getCtrl().setDefaultAlias("1234567890");
			} else if (dataType == ParamDataType.BOOLEAN.getType()) {
				param.getParameter().getCtrl().setDefaultValue(Boolean.FALSE.toString());
				param.getParameter().getCtrl().setDefaultAlias(Boolean.FALSE.toString());
			} else {
				if (defaultValue == null) {
					param.getParameter().getCtrl().setDefaultValue("");
					param.getParameter().getCtrl().setDefaultAlias("");
				}
				// Only the first of several values is checked below; this trims the local copy,
				// not the stored default.
				if (defaultValue != null && defaultValue.contains("0xx1xx")) {
					defaultValue = defaultValue.split("0xx1xx")[0];
				}
				// 如果是系统变量，也置空
				if (defaultValue != null && (defaultValue.startsWith("@")
						|| defaultValue.startsWith("$")
						|| "#@$firstData$@#".equals(defaultValue))) {
					param.getParameter().getCtrl().setDefaultValue("");
					param.getParameter().getCtrl().setDefaultAlias("");
				}
			}
			// Keyed by name, so a duplicate name keeps only the last parameter.
			result.put(param.getParameter().getName(), param);
		}
		return result;
	}

}
