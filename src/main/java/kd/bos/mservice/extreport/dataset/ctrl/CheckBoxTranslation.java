/*
 * Turns a check-box control into a multi-select report parameter whose default and supplied values
 * are lists of value/text entries. The default comes from the control's delimited value and alias
 * strings. The choices come from DefaultParameterSupplier, which runs with the bound dataset's
 * parameters when the source is a dataset. checkDefaultValue then drops defaults that are not
 * offered as choices, copies the choice texts onto the rest, and writes the result back to the
 * control, the parameter and reportParam.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.datasource.param.DefaultParameterSupplier;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.Entry;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.check.impl.DataSourceCheckerFactory;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.CheckBoxCtrl;
import kd.bos.mservice.extreport.util.StringUtils;

/**
 * <h1>将复选框控件转换成报表参数描述</h1>
 */
public class CheckBoxTranslation extends AbstractBindSourceCtrlTranslation<CheckBoxCtrl, ReportParamDescription<List<Entry>, List<Entry>>> {

	public CheckBoxTranslation(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		super(qingContext, tx, dbExcuter);
	}

	/**
	 * <h2>设置部分属性</h2>
	 * <p>
	 * 设置为可多选；绑定了数据源时，表现类型设置为{@link CtrlType#CheckBoxGroup}
	 */
	@Override
	protected void setProperties() {
		// The parent sets the common attributes first. Multi-select is set unconditionally, while
		// the check-box-group display type applies only when a source is bound.
		super.setProperties();
		reportParam.setMultiSelectable(true);
    	if(ctrl.getBindSource() != null){
    		// 绑定数据源时控件表现形式为复选框组
    		reportParam.setCtrlType(CtrlType.CheckBoxGroup);    		
    	}		
	}
       
	@Override
	protected void setDefaultValue() {
		String defaultValue = ctrl.getDefaultValue();
		String defaultAlias = ctrl.getDefaultAlias();
		ArrayList<Entry> defaultValues = new ArrayList<Entry>(4);
		// A null default leaves an empty list, not null.
		if(defaultValue != null){
			// Values use the default split, which drops trailing empty pieces; aliases pass -1 and
			// keep them. A missing alias becomes empty text: values a and b with alias A give
			// entries (a, A) and (b, empty).
			String[] arrValue = defaultValue.split("0xx1xx");
			String[] arrAlias = defaultAlias == null ? new String[0] : defaultAlias.split("0xx1xx", -1);
			for (int i = 0; i < arrValue.length; i++) {
				Entry entry = new Entry(StringUtils.getObjectString(arrValue[i]), i < arrAlias.length ? StringUtils.getObjectString(arrAlias[i]) : "");
				defaultValues.add(entry);
			}
		}
		reportParam.setDefaultValue(defaultValues);
	}

	@Override
	protected void setParamSuppliedValues() throws DataSetException, SQLException, ExtMacroException,
			SuperQueryNoPermissionException, AbstractQingIntegratedException {
		DefaultParameterSupplier supplier = new DefaultParameterSupplier(qingContext, dbExcuter, tx, parameterBO);
		// For a dataset source the model loads here, before setSuppliedValueDescription, so the
		// supplier runs with the dataset's parameters.
		if (ctrl.getBindSourceType() == ParamBindSourceType.DATA_SET) {
			AbstractBindSourceCtrl.AbstractSource dataSetSource = ctrl.getBindSource();
			if(dataSetSource == null){
				return ;
			}
			initBindDataSourceModel((AbstractBindSourceCtrl.DataSetSource)dataSetSource);
			supplier.setExecuteParams(bindSourceModelBO.getDataSetModel().getParameters());
		}
		if(bindSourceModelBO != null){
			// Whichever model the field holds is checked before values are fetched, including a
			// model left from an earlier call on this instance.
			DataSourceCheckerFactory.checkDataSource(qingContext, tx, dbExcuter, bindSourceModelBO);
		}		
		// These choices are what checkDefaultValue filters the defaults against later in the
		// sequence.
		reportParam.setSuppliedValue(supplier.supplyValues(-1));
	}

	/**
	 * <h2>检查默认值</h2>
	 * <p>
	 * 排除默认值中在备选值里不存在的数据，并将改变后的默认值更新到参数中
	 */
	@Override
	protected void checkDefaultValue() {
		// Works on the same list object that reportParam holds, so removals show up there
		// directly.
		@SuppressWarnings("unchecked")
		List<Entry> defaultValueList = (List<Entry>) reportParam.getDefaultValue();
		// 没有默认值时直接返回
		if ((null == defaultValueList) || defaultValueList.isEmpty()) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<Entry> suppliedValueValueList = (List<Entry>) reportParam.getSuppliedValue();
		// 如果备选列表为空，则将默认值置空
		if ((null == suppliedValueValueList) || suppliedValueValueList.isEmpty()) {
			// Returning here skips updateParameter, so the control's stored default and the
			// parameter's current value keep their earlier strings.
			defaultValueList.clear();
			return;
		}
		// Choices are indexed by value; when values repeat, the later entry's text wins.
		Map<String, Entry> suppliedMap = new HashMap<String, Entry>(suppliedValueValueList.size());
		for (Entry entry : suppliedValueValueList) {
			suppliedMap.put(entry.getValue(), entry);
		}
		List<Entry> defaultRemove = new ArrayList<Entry>(10);
		/**
		 * 检查无效的默认值
		 */
		boolean isFindDefault;
		Entry defaultEntry, suppliedValue;
		Iterator<Entry> itDefaultEntry = defaultValueList.iterator();
		while (itDefaultEntry.hasNext()) {
			isFindDefault = false;
			defaultEntry = itDefaultEntry.next();
			// Example: defaults (a, empty) and (x, empty) checked against choices (a, Apple) and
			// (b, Banana) leave only (a, Apple).
			suppliedValue = suppliedMap.get(defaultEntry.getValue());
			if (suppliedValue != null) {
				isFindDefault = true;
				// 更新默认值显示文本
				defaultEntry.setText(suppliedValue.getText());
			}
			if (!isFindDefault) {
				defaultRemove.add(defaultEntry);
			}
		}
		// Removal waits until iteration ends, so the list is not changed while it is being walked.
		defaultValueList.removeAll(defaultRemove);
		updateParameter(parameterBO, defaultValueList);
	}

	@Override
	protected void initReportParam() {
		reportParam = new ReportParamDescription<List<Entry>, List<Entry>>();
		// Both fields must be set here, because every later step reads them.
		ctrl = (CheckBoxCtrl) parameterBO.getParameter().getCtrl();
	}
	
	@Override
	protected void updateParameter(ParameterBO parameterBO, List<Entry> defaultValueList) {	
		// Also stores the list as reportParam's default, so the description matches what was
		// written to the control and the parameter.
		super.updateParameter(parameterBO, defaultValueList);
		reportParam.setDefaultValue(defaultValueList);
	}

}
