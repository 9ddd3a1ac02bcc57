/*
 * Checks the data source bound to a parameter's control, for control types that take a bound
 * source, and adds any findings under PARAM_CTRL_BIND_SOURCE in the caller's result map.
 * checkParameter picks a path by bind type. A dataset source is loaded, its own data source is
 * checked, and its output column names are collected. A macro source has its field list fetched by
 * uid. Either name set then goes to checkField, which confirms that the control's referenced
 * fields exist. Each result is tagged with the parameter name, "$" and a suffix such as BIND or
 * VALUE_FIELD.
 */
package kd.bos.mservice.extreport.dataset.model.check.impl;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.MacroUtil;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.util.LogUtil;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamF7TreeType;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetDesignerDomain;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.check.AbstractParameterChecker;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.po.outputcolumn.OutputColumn;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.F7Ctrl;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.util.StringUtils;

/**
 * 检测参数控件绑定数据源
 */
public class ParamCtrlBindSourceChecker extends AbstractParameterChecker {

	private QingContext qingContext;
	private ITransactionManagement tx;
	private IDBExcuter dbExcuter;
	/**
	 * Stays null until getExtReportDataSetDesignerDomain first runs, so read it through that
	 * method.
	 */
	private ExtReportDataSetDesignerDomain extReportDataSetDesignerDomain;

	/**
	 * The three collaborators are passed on to the designer domain and DataSourceCheckerFactory,
	 * and the context also goes to MacroUtil.
	 */
	public ParamCtrlBindSourceChecker(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.tx = tx;
		this.dbExcuter = dbExcuter;
	}

	/**
	 * Builds the domain on first use and then reuses it for every later parameter this instance
	 * checks.
	 */
	private ExtReportDataSetDesignerDomain getExtReportDataSetDesignerDomain() {
		if (extReportDataSetDesignerDomain == null) {
			extReportDataSetDesignerDomain = new ExtReportDataSetDesignerDomain(qingContext, dbExcuter, tx);
		}
		return extReportDataSetDesignerDomain;
	}

	@Override
	public void checkParameter(Parameter parameter, DataSetModelBO dataSetModelBO,
			Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap)
			throws AbstractQingException, SQLException {
		AbstractCtrl ctrl = parameter.getCtrl();
		// Controls whose type takes no bound source are skipped and add no result.
		if (ParamCtrlType.isBindSourceCtrl(ctrl.getCtrlType())) {
			AbstractBindSourceCtrl bindSourceCtrl = (AbstractBindSourceCtrl) ctrl;
			ParamBindSourceType bindSourceType = bindSourceCtrl.getBindSourceType();
			AbstractBindSourceCtrl.AbstractSource bindSource = bindSourceCtrl.getBindSource();
			// A null source gives an error result with no name, so the quoted placeholder is
			// stripped from the message.
			if (bindSource == null) { // 控件数据源错误（不存在）
				addDataSourceErrorMessage(checkResultMap, parameter.getName(), null);
				return;
			}
			// A bind type other than DATA_SET or MACRO, with a non-null source, adds nothing.
			if (ParamBindSourceType.DATA_SET == bindSourceType) {
				AbstractBindSourceCtrl.DataSetSource dataSetSource = (AbstractBindSourceCtrl.DataSetSource) bindSource;
				checkDataSet(parameter, dataSetSource, checkResultMap);
			} else if (ParamBindSourceType.MACRO == bindSourceType) {
				AbstractBindSourceCtrl.MacroVarSource macroVarSource = (AbstractBindSourceCtrl.MacroVarSource) bindSource;
				checkMacroVar(parameter, macroVarSource, checkResultMap);
			}
		}
	}

	private void checkMacroVar(Parameter parameter, AbstractBindSourceCtrl.MacroVarSource macroVarSource,
			Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) {

		Set<String> fields;
		try {
			// Copies the macro's fields into a set so that checkField can test membership; field
			// checks run only if the lookup succeeds.
			fields = new HashSet<String>(MacroUtil.getMacroFieldsByUid(qingContext, macroVarSource.getMacroUid()));
			checkField(parameter, fields, checkResultMap);
		} catch (ExtMacroException e) {
			// 8099008：宏不存在
			if (e.getErrorCode() == 8099008) {
				// Error code 8099008 is reported as not found, with the macro uid shown in place
				// of a name.
				addDataSourceNotFoundMessage(checkResultMap, parameter.getName(), macroVarSource.getMacroUid());
			} else {
				// Any other macro failure is reported as a source error and skips the field
				// checks.
				addDataSourceErrorMessage(checkResultMap, parameter.getName(), macroVarSource.getMacroUid());
			}
		}

	}

	private void checkDataSet(Parameter parameter, AbstractBindSourceCtrl.DataSetSource dataSetSource,
			Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) throws DataSetException {
		// Both flags are cleared or set by the two stages below, so field checks run only against
		// a dataset that loaded and passed its source check.
		boolean isNeedCheckField = true; // 数据集是否存在，且正常，则可以检测待当前参数自身的字段是否有效
		boolean isAddErrorMessage = false; // 是否添加系统错误消息
		DataSetModelBO dataSetSourceModelBO = null;
		try {
			DataSetVO dataSetVO = getExtReportDataSetDesignerDomain().loadDataSet(dataSetSource.getGroupId(),
					dataSetSource.getGroupName(), dataSetSource.getId(), dataSetSource.getName(),
					dataSetSource.getUserId());
			// A null result means the dataset was deleted: report it as not found and stop.
			if (dataSetVO == null) {
				// 数据集被删除了
				addDataSourceNotFoundMessage(checkResultMap, parameter.getName(), dataSetSource.getName());
				return;
			}
			dataSetSourceModelBO = getExtReportDataSetDesignerDomain().initDataSetModelBO(dataSetVO.getDataSetID());
		} catch (Exception e) {
			// Any load failure disables field checks. Code 8077001 counts as not found and returns
			// at once, while anything else is logged and later reported as a source error.
			isNeedCheckField = false;
			// 8077001：数据集不存在
			if (e instanceof DataSetException && ((DataSetException) e).getErrorCode() == 8077001) {
				addDataSourceNotFoundMessage(checkResultMap, parameter.getName(), dataSetSource.getName());
				return;
			}
			LogUtil.error("initDataSet error", e);
			isAddErrorMessage = true;
		}

		try {
			// The model is still null here when loading failed, so the source check runs only for
			// a dataset that loaded.
			if (dataSetSourceModelBO != null) {
				// A DataSetException from this check marks the bound dataset as faulty, which also
				// suppresses the field checks.
				DataSourceCheckerFactory.checkDataSource(qingContext, tx, dbExcuter, dataSetSourceModelBO);
			}
		} catch (DataSetException e) {
			LogUtil.error("checkDataSource error", e);
			isNeedCheckField = false;
			isAddErrorMessage = true;
		}

		// Trace: loading throws an exception other than 8077001. The model stays null and
		// isAddErrorMessage is true, so exactly one error result is added and the field checks are
		// skipped.
		if (isAddErrorMessage) {
			addDataSourceErrorMessage(checkResultMap, parameter.getName(), dataSetSource.getName());
		}

		// 如果控件所属的数据集有效，则检查控件自身的字段引用是否有效
		if (isNeedCheckField && dataSetSourceModelBO != null) {
			// The bound dataset's output column names are the set the control's field references
			// must match.
			List<OutputColumn> outputColumnList = dataSetSourceModelBO.getDataSetModel().getOutputColumns();
			Set<String> columnNames = new HashSet<String>(outputColumnList.size());
			for (OutputColumn outputColumn : outputColumnList) {
				columnNames.add(outputColumn.getName());
			}
			checkField(parameter, columnNames, checkResultMap);
		}
	}

	private void checkField(Parameter parameter, Set<String> columnNames,
			Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) {
		// #1 is replaced by the missing field's alias, so the message shows the alias rather than
		// the field name.
		String message = MserviceRptMessages.getMLS("paramBindSourceExp3", "字段“#1”不存在或已被删除。");

		AbstractBindSourceCtrl bindSourceCtrl = (AbstractBindSourceCtrl) parameter.getCtrl();
		// Trace: value field "fid" with alias "ID", checked against the columns {"fname"}, adds a
		// VALUE_FIELD result whose message names "ID".
		if (!columnNames.contains(bindSourceCtrl.getValueFieldName())) {
			String message1 = message.replace("#1", bindSourceCtrl.getValueFieldAlias());
			addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_BIND_SOURCE,
					new DataSetModelCheckResult(parameter.getName() + "$" + "VALUE_FIELD", message1));
		}
		if (!columnNames.contains(bindSourceCtrl.getDisplayFieldName())) {
			String message2 = message.replace("#1", bindSourceCtrl.getDisplayFieldAlias());
			addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_BIND_SOURCE,
					new DataSetModelCheckResult(parameter.getName() + "$" + "DISPLAY_FIELD", message2));
		}
		// Only F7 controls carry tree fields. PARENT_CHILD needs the current and parent fields,
		// LONG_NUMBER needs the long-number field, and other tree types add no further check.
		if (bindSourceCtrl instanceof F7Ctrl) {
			F7Ctrl f7Ctrl = (F7Ctrl) bindSourceCtrl;
			if (ParamF7TreeType.PARENT_CHILD == f7Ctrl.getTreeType()) {
				if (!columnNames.contains(f7Ctrl.getCurrentField())) {
					String currentFieldAlias = f7Ctrl.getCurrentFieldAlias();
					// A null alias is shown as an empty string inside the message.
					String message3 = message.replace("#1", currentFieldAlias == null ? "" : currentFieldAlias);
					addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_BIND_SOURCE,
							new DataSetModelCheckResult(parameter.getName() + "$" + "CURRENT_FIELD", message3));
				}
				if (!columnNames.contains(f7Ctrl.getParentField())) {
					String parentFieldAlias = f7Ctrl.getParentFieldAlias();
					String message4 = message.replace("#1", parentFieldAlias == null ? "" : parentFieldAlias);
					addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_BIND_SOURCE,
							new DataSetModelCheckResult(parameter.getName() + "$" + "PARENT_FIELD", message4));
				}
			} else if (ParamF7TreeType.LONG_NUMBER == f7Ctrl.getTreeType()) {
				if (!columnNames.contains(f7Ctrl.getLongNumberField())) {
					String longNumberFieldAlias = f7Ctrl.getLongNumberFieldAlias();
					String message5 = message.replace("#1", longNumberFieldAlias == null ? "" : longNumberFieldAlias);
					addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_BIND_SOURCE,
							new DataSetModelCheckResult(parameter.getName() + "$" + "LONGNUM_FIELD", message5));
				}
			}
		}
	}

	/**
	 * Reports a missing source under the BIND suffix, with the given name placed in the message.
	 */
	private void addDataSourceNotFoundMessage(Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap,
			String paramName, String dataSourceName) {
		String message = MserviceRptMessages.getMLS("paramBindSourceExp1", "数据源“#1”不存在或已被删除。");
		message = message.replace("#1", dataSourceName);
		addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_BIND_SOURCE,
				new DataSetModelCheckResult(paramName + "$" + "BIND", message));

	}

	private void addDataSourceErrorMessage(Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap,
			String paramName, String dataSourceName) {
		String message = MserviceRptMessages.getMLS("paramBindSourceExp2", "数据源“#1”存在错误，请检查该数据源。");
		// When no name is given, as from checkParameter's null-source branch, the placeholder and
		// its quotes are removed together so the message shows no empty quotes.
		if (StringUtils.isEmpty(dataSourceName)) {
			// 获取不到数据源名称，只能移除“#1”
			message = message.replace("“#1”", "");
		} else {
			message = message.replace("#1", dataSourceName);
		}
		addCheckResult(checkResultMap, DataSetModelCheckType.PARAM_CTRL_BIND_SOURCE,
				new DataSetModelCheckResult(paramName + "$" + "BIND", message));
	}

}
