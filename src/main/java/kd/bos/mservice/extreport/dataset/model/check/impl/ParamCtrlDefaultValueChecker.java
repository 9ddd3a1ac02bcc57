/*
 * Checks the default value set on a dataset parameter's control and records each problem in a
 * shared map of result sets keyed by check type. checkParameter chooses a path from the
 * default-value type and the control type. Constants on bound-source controls are compared with
 * the parameter's supplier values, constants on input controls are checked against the data type,
 * and variable defaults are resolved as system variables or macros. Problems go under
 * PARAM_CTRL_DEFAULT_VALUE with the parameter name as code. The map is also read: a bind-source
 * result already present for the same parameter skips the constant check.
 */
package kd.bos.mservice.extreport.dataset.model.check.impl;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.macro.domain.MacroManageDomain;
import com.dornemex.bos.qing.macro.exception.QingMacroException;
import com.dornemex.bos.qing.macro.model.MacroStatus;
import com.dornemex.bos.qing.macro.model.vo.Macro;
import com.dornemex.bos.qing.macro.util.MacroFormatHelper;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.constant.ParamDefaultValueType;
import kd.bos.mservice.extreport.dataset.datasource.param.DefaultParameterSupplier;
import kd.bos.mservice.extreport.dataset.datasource.param.InnerParam;
import kd.bos.mservice.extreport.dataset.datasource.param.InnerParamHelper;
import kd.bos.mservice.extreport.dataset.datasource.param.var.IVarResolver;
import kd.bos.mservice.extreport.dataset.datasource.param.var.VarResolverFactory;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.DataFormatterUtil;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.Entry;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.check.AbstractParameterChecker;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;

/***
 * 参数控件默认值检测器
 *
 */
public class ParamCtrlDefaultValueChecker extends AbstractParameterChecker {

	private QingContext qingContext;
	private ITransactionManagement tx;
	private IDBExcuter dbExcuter;
	/**
	 * Created on first use by getMacroManageDomain and then reused, so checks that never reference
	 * a macro never build it.
	 */
	private MacroManageDomain macroManageDomain;

	public ParamCtrlDefaultValueChecker(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.tx = tx;
		this.dbExcuter = dbExcuter;
	}

	/**
	 * Lazily builds the domain from the constructor's executor, context and transaction; the null
	 * check is not synchronized.
	 */
	private MacroManageDomain getMacroManageDomain() {
		if (macroManageDomain == null) {
			macroManageDomain = new MacroManageDomain(dbExcuter, qingContext, tx);
		}
		return macroManageDomain;
	}

	@Override
	public void checkParameter(Parameter parameter, DataSetModelBO dataSetModelBO,
			Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap)
					throws AbstractQingException, SQLException {
		AbstractCtrl ctrl = parameter.getCtrl();
		String defaultValue = ctrl.getDefaultValue();
		// A null or empty default has nothing to validate, so no supplier, system-variable or
		// macro lookup happens.
		if (StringUtils.isEmpty(defaultValue)) {
			return;
		}

		ParamDefaultValueType defaultValueType = ctrl.getDefaultValueType();
		if (ParamDefaultValueType.CONSTANT == defaultValueType && ParamCtrlType.isBindSourceCtrl(ctrl.getCtrlType())) {
			//联动数据源检查已对该参数报错时，不再检查常量默认值
			Set<DataSetModelCheckResult> bindSourceCheckResultSet = checkResultMap
					.get(DataSetModelCheckType.PARAM_CTRL_BIND_SOURCE);
			if (CollectionUtils.isNotEmpty(bindSourceCheckResultSet)) {
				for (DataSetModelCheckResult bindSourceCheckResult : bindSourceCheckResultSet) {
					// Bind-source results for a parameter carry the code name + "$BIND", so
					// parameter "org" matches code "org$BIND"; that existing error already covers
					// this control, and reporting missing defaults as well would duplicate it.
					if ((parameter.getName() + "$BIND")
							.equals(bindSourceCheckResult.getCode())) {
						return;
					}
				}
			}

			checkConstant(parameter, dataSetModelBO, checkResultMap);
		} else if (ParamDefaultValueType.CONSTANT == defaultValueType && ParamCtrlType.INPUT == ctrl.getCtrlType()) {
			// Input controls have no supplier list, so a constant default can only be checked
			// against the parameter's data type.
			checkConstForInput(parameter, checkResultMap);
		} else if (ParamDefaultValueType.VARIABLE == defaultValueType) {
			// Any other combination, such as a constant on a control that is neither bound-source
			// nor input, is accepted without checks.
			checkVariable(parameter, checkResultMap);
		}
	}

	
	/**
	 * Splits the constant by the parameter's data type and validates each plain entry, reporting
	 * at most one type error per parameter.
	 */
	private void checkConstForInput(Parameter parameter, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) {
		AbstractCtrl ctrl = parameter.getCtrl();
		String defaultValue = ctrl.getDefaultValue();
		List<String> defaultValueList = DataFormatterUtil.splitString(defaultValue, parameter.getDataType());
		List<String> defaultValueListWithoutVariable = new ArrayList<>(defaultValueList.size());
		for (String defaultValueEntry : defaultValueList) {
			// Entries that look like system variables or macro uids are not constants, so they are
			// left out of the type check.
			if(defaultValueEntry.startsWith("@ExtRpt") || MacroFormatHelper.checkMacroUidFormat(defaultValueEntry)){
				//跳过系统变量和宏变量
				continue;
			}
			defaultValueListWithoutVariable.add(defaultValueEntry);
		}
		for (String defaultValueToCheck : defaultValueListWithoutVariable) {
			boolean isValid = parameter.getDataType().isValid(defaultValueToCheck);
			if (!isValid) {
				addCheckResultForInput(parameter, checkResultMap);
				// One invalid entry is enough; the break keeps several bad entries from producing
				// repeated results.
				break;
			}
		}
	}

	/**
	 * Pairs each default value with its alias, fetches the parameter's supplier values and reports
	 * defaults whose value is not among them.
	 */
	private void checkConstant(Parameter parameter, DataSetModelBO dataSetModelBO,
			Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) throws DataSetException {
		AbstractCtrl ctrl = parameter.getCtrl();
		String defaultValue = ctrl.getDefaultValue();
		String defaultAlias = ctrl.getDefaultAlias();
		String[] defaultValues = defaultValue.split("0xx1xx");
		String[] defaultAliases = defaultValues;
		if (StringUtils.isNotEmpty(defaultAlias)) {
			defaultAliases = defaultAlias.split("0xx1xx");
		}
		List<Entry> defaultEntryList = new ArrayList<Entry>(defaultValues.length);
		for (int i = 0; i < defaultValues.length; i++) {
			String alias = defaultAliases.length > i ? defaultAliases[i] : defaultValues[i];
			Entry defaultEntry = new Entry(defaultValues[i], alias);
			defaultEntryList.add(defaultEntry);
		}

		Set<String> suppliedValues = new HashSet<String>(64);
		// 取参数备选值
		List<ParameterBO> parameterBOList = dataSetModelBO.getParameterBOList();
		for (ParameterBO parameterBO : parameterBOList) {
			if (!parameter.getName().equals(parameterBO.getParameter().getName())) {
				continue;
			}
			try {
				List<Entry> supplierEntries = (List<Entry>) parameterBO.getSupplierValues(
						new DefaultParameterSupplier(qingContext, dbExcuter, tx, parameterBO), -1);
				if (CollectionUtils.isNotEmpty(supplierEntries)) {
					for (Entry entry : supplierEntries) {
						suppliedValues.add(entry.getValue());
					}
				}
			} catch (Exception e) {
				LogUtil.error("getSupplierValues error", e);
				// Any failure while fetching supplier values gives a single generic result and
				// returns early, so no missing-value message is built from a partial set.
				addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_DEFAULT_VALUE,
						new DataSetModelCheckResult(parameter.getName(),
								MserviceRptMessages.getMLS("getSupplier", "获取备选值异常")));
				return;
			}
			break;
		}
		List<Entry> notExistedDefaultEntries = new ArrayList<Entry>(defaultEntryList.size());
		for (Entry defaultEntry : defaultEntryList) {
			if (!suppliedValues.contains(defaultEntry.getValue())) {
				notExistedDefaultEntries.add(defaultEntry);
			}
		}

		if (CollectionUtils.isNotEmpty(notExistedDefaultEntries)) {
			int size = notExistedDefaultEntries.size();
			String message;
			// The message names at most three defaults. For example, with 5 missing entries, the
			// texts of the first three fill #1 to #3 and #4 becomes "5"; with 1 to 3 missing,
			// every text is listed.
			if (size <= 3) {
				if (size == 1) {
					message = MserviceRptMessages.getMLS("paramDefaultValueExp1", "默认值“#1”不存在或已被删除。");
					message = message.replace("#1", notExistedDefaultEntries.get(0).getText());
				} else if (size == 2) {
					message = MserviceRptMessages.getMLS("paramDefaultValueExp2", "默认值“#1”、“#2”不存在或已被删除。");
					message = message.replace("#1", notExistedDefaultEntries.get(0).getText());
					message = message.replace("#2", notExistedDefaultEntries.get(1).getText());
				} else {
					message = MserviceRptMessages.getMLS("paramDefaultValueExp3", "默认值“#1”、“#2”和“#3”不存在或已被删除。");
					message = message.replace("#1", notExistedDefaultEntries.get(0).getText());
					message = message.replace("#2", notExistedDefaultEntries.get(1).getText());
					message = message.replace("#3", notExistedDefaultEntries.get(2).getText());
				}
			} else {
				message = MserviceRptMessages.getMLS("paramDefaultValueExp4", "“#1”、“#2”和“#3”等#4个默认值不存在或已被删除。");
				message = message.replace("#1", notExistedDefaultEntries.get(0).getText());
				message = message.replace("#2", notExistedDefaultEntries.get(1).getText());
				message = message.replace("#3", notExistedDefaultEntries.get(2).getText());
				message = message.replace("#4", String.valueOf(notExistedDefaultEntries.size()));
			}
			addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_DEFAULT_VALUE,
					new DataSetModelCheckResult(parameter.getName(), message));
		}
	}

	private void checkVariable(Parameter parameter, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap)
			throws AbstractQingIntegratedException, QingMacroException, DataSetException {
		AbstractCtrl ctrl = parameter.getCtrl();
		String defaultValue = ctrl.getDefaultValue();
		String defaultAlias = ctrl.getDefaultAlias();
		String[] arrValues = defaultValue.split("0xx1xx");
		String[] arrAlias = arrValues;
		if (StringUtils.isNotEmpty(defaultAlias)) {
			arrAlias = defaultAlias.split("0xx1xx");
		}
		for (int i = 0; i < arrValues.length; i++) {
			String currentValue = arrValues[i];
			if (currentValue.startsWith("@ExtRpt")) {
				// Drops only the leading "@" so the rest can be compared with the ids of the inner
				// parameters.
				String sysVar = currentValue.substring(1);
				boolean isExisted = false;
				// isValid starts true, so controls that are not input, or variables whose value is
				// never checked, pass unless the variable is missing.
				boolean isValid = true;

				List<InnerParam> params = InnerParamHelper.getInnerParams(qingContext);
				for (InnerParam param : params) {
					if (!sysVar.equals(param.getId())) {
						continue;
					}
					isExisted = true;
					
					// On an input control, the variable's current value is split and type-checked
					// like a constant, stopping at the first bad piece.
					if(ParamCtrlType.INPUT == ctrl.getCtrlType()){
						List<String> values = DataFormatterUtil.splitString(
								kd.bos.mservice.extreport.util.StringUtils.getObjectString(param.getValue()),
								parameter.getDataType());
						for (String value : values) {
							isValid = parameter.getDataType().isValid(value);
							if(!isValid){
								break;
							}
						}
					}
					
					break;
				}
				if (!isExisted) {
					// The alias at the same index is shown when present; otherwise the id without
					// "@" is shown.
					String sysAlias = arrAlias.length > i ? arrAlias[i] : sysVar;
					String message = MserviceRptMessages.getMLS("paramDefaultValueExp5", "默认值引用的系统变量“#1”不存在。");
					message = message.replace("#1", sysAlias);
					addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_DEFAULT_VALUE,
							new DataSetModelCheckResult(parameter.getName(), message));
				}else if(!isValid){
					// A type error is reported only for variables that exist, since the missing
					// case above already produced a message.
					addCheckResultForInput(parameter, checkResultMap);
				}
			} else if (currentValue.startsWith("$")) {
				String macroUid = currentValue.substring(1);
				// The text after "$" is the macro uid; a null result means no macro with that uid
				// is stored.
				Macro macro = getMacroManageDomain().loadMacrosByUid(macroUid);
				if (macro == null) {
					String macroAlias = arrAlias.length > i ? arrAlias[i] : macroUid;
					String message = MserviceRptMessages.getMLS("paramDefaultValueExp6", "默认值引用的宏变量“#1”不存在或已被删除。");
					message = message.replace("#1", macroAlias);
					addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_DEFAULT_VALUE,
							new DataSetModelCheckResult(parameter.getName(), message));
				} else if (macro.getMacroStatus() != MacroStatus.AVAILABLE) {
					String macroAlias = arrAlias.length > i ? arrAlias[i] : macroUid;
					String message = MserviceRptMessages.getMLS("paramDefaultValueExp7", "默认值引用的宏变量“#1”不可用。");
					message = message.replace("#1", macroAlias);
					addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_DEFAULT_VALUE,
							new DataSetModelCheckResult(parameter.getName(), message));
				} else if (ParamCtrlType.INPUT == ctrl.getCtrlType()) {
					// 判断宏变量中指定的值是否符合参数的数据类型
					IVarResolver varResolver = VarResolverFactory.getVarResolver(qingContext, dbExcuter, tx,
							new ParameterBO(parameter), currentValue);
					String macroValue = null;
					try {
						// On a resolution error, the exception's message is recorded and
						// macroValue stays null, so the type check below is skipped for this
						// entry.
						macroValue = varResolver.getValue(currentValue);
					} catch (ExtMacroException e) {
						addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_DEFAULT_VALUE,
								new DataSetModelCheckResult(parameter.getName(), e.getErrorMessage()));
					}
					if (StringUtils.isNotEmpty(macroValue)) {
						List<String> macroValues = DataFormatterUtil.splitString(macroValue, parameter.getDataType());
						for (String value : macroValues) {
							boolean isValid = parameter.getDataType().isValid(value);
							if (!isValid) {
								addCheckResultForInput(parameter, checkResultMap);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the type-error message for the parameter's data type and substitutes the parameter's
	 * alias for #1. For a data type not listed here, the message stays empty and an empty-text
	 * result is still added.
	 */
	private void addCheckResultForInput(Parameter parameter, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) {
		String message = "";
		if (ParamDataType.NUMERICAL == parameter.getDataType()) {
			message = MserviceRptMessages.getMLS("inputNumericValue", "#1必须是数值类型。");
		} else if (ParamDataType.DATE == parameter.getDataType()) {
			message = MserviceRptMessages.getMLS("inputDateValue", "#1 必须是日期类型，格式如 2001-03-19。");
		} else if (ParamDataType.DATETIME == parameter.getDataType()) {
			message = MserviceRptMessages.getMLS("inputDateTimeValue", "#1 必须是日期时间类型，格式如 2001-03-19 13:30:21。");
		} else if (ParamDataType.TIME == parameter.getDataType()) {
			message = MserviceRptMessages.getMLS("inputTimeValue", "#1 必须是时间类型，格式如 13:30:21。");
		} else if (ParamDataType.BOOLEAN == parameter.getDataType()) {
			message = MserviceRptMessages.getMLS("inputBooleanValue", "#1 必须是布尔类型。");
		}
		String alias = parameter.getAlias();
		message = message.replace("#1", alias);
		addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_DEFAULT_VALUE,
				new DataSetModelCheckResult(parameter.getName(), message));
	}

}
