/*
 * Base translator that turns a parameter's control into a ReportParamDescription. Subclasses
 * create reportParam and ctrl in initReportParam; setProperties then copies the common attributes
 * and setDefaultValue fills the default. The inputs are stored in protected fields before those
 * steps run, so each step reads them from the instance rather than from arguments. Two static
 * tables map the control's data type and state onto the report-parameter enums.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.datawizard.edd.web.filter.DataType;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.StateType;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlState;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;

/**
 * <h1>将控件转变成报表参数描述的抽象类</h1>
 * <p>
 * 包括数据类型、状态、默认值，以及其他控件属性
 */
public abstract class AbstractCtrlTranslation<C extends AbstractCtrl, R extends ReportParamDescription<?, ?>> {

	/**
	 * 转化后的结果
	 */
	protected R reportParam = null;

	/**
	 * 原始控件信息
	 */
	protected C ctrl;

	/**
	 * 控件所处的数据集id
	 */
	protected String dataSetId;

	/**
	 * 控件所处的参数
	 */
	protected ParameterBO parameterBO;

	/**
	 * 数据集所包含的所有参数
	 */
	protected List<ParameterBO> parameterBOs;
	/**
	 * 内层数据集“名称#groupId”与其XML的映射
	 */
	protected Map<String,String> sqlDbMap;
	
	/**
	 * Context, transaction and executor are handed on to the domain, supplier and checker objects
	 * that subclasses create.
	 */
	protected QingContext qingContext;

	protected ITransactionManagement tx;

	protected IDBExcuter dbExcuter;

	/**
	 * 控件数据类型与报表参数数据类型对照表
	 */
	private static final Map<ParamDataType, DataType> dataTypeMap = new HashMap<ParamDataType, DataType>(6);

	/**
	 * 控件状态与报表参数状态对照表
	 */
	private static final Map<ParamCtrlState, StateType> ctrlStateMap = new HashMap<ParamCtrlState, StateType>(3);

	static {
		// Six data types are mapped; any other value falls back in translateDataType.
		dataTypeMap.put(ParamDataType.TXT, DataType.String);
		dataTypeMap.put(ParamDataType.NUMERICAL, DataType.Number);
		dataTypeMap.put(ParamDataType.DATE, DataType.Date);
		dataTypeMap.put(ParamDataType.TIME, DataType.Time);
		dataTypeMap.put(ParamDataType.DATETIME, DataType.DateTime);
		dataTypeMap.put(ParamDataType.BOOLEAN, DataType.Boolean);

		// Only three control states are mapped; translateState has no fallback for any other
		// value.
		ctrlStateMap.put(ParamCtrlState.ALL, StateType.Standard);
		ctrlStateMap.put(ParamCtrlState.READONLY, StateType.ReadOnly);
		ctrlStateMap.put(ParamCtrlState.HIDDEN, StateType.Hidden);
	}

	public AbstractCtrlTranslation(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.tx = tx;
		this.dbExcuter = dbExcuter;
	}

	/**
	 * <h2>将控件中的数据类型转换为对应的报表参数数据类型</h2>
	 * 
	 * @param paramDataType 控件数据类型
	 * @return 报表参数数据类型，未知时为{@link DataType#Unknow}
	 */
	final public DataType translateDataType(ParamDataType paramDataType) {
		// A miss, including a null argument, gives DataType.Unknow rather than null.
		DataType dataType = dataTypeMap.get(paramDataType);
		if (dataType == null) {
			return DataType.Unknow;
		} else {
			return dataType;
		}
	}

	/**
	 * <h2>将控件中的状态转换为对应的报表参数状态</h2>
	 * 
	 * @param ctrlState 控制状态
	 * @return 相应报表参数的状态
	 */
	final public StateType translateState(ParamCtrlState ctrlState) {
		// Unlike translateDataType, an unmapped or null state returns null.
		return ctrlStateMap.get(ctrlState);
	}

	/**
	 * initReportParam must assign reportParam and ctrl first, because setProperties and
	 * setDefaultValue dereference both. AbstractBindSourceCtrlTranslation replaces this method
	 * with a final version that adds the supplied values and the default check.
	 */
	public ReportParamDescription<?, ?> buildReportParamTemplate(ParameterBO parameterBO, String dataSetId,Map<String, String> sqlDbMap,
			List<ParameterBO> parameterBOs) throws NoSuchFieldException, IllegalAccessException, DataSetException,
			SQLException, ExtMacroException, SuperQueryNoPermissionException, AbstractQingIntegratedException {
		this.parameterBO = parameterBO;
		this.parameterBOs = parameterBOs;
		this.dataSetId = dataSetId;
		this.sqlDbMap = sqlDbMap;
		initReportParam();
		setProperties();
		setDefaultValue();
		return reportParam;

	}

	/**
	 * <h1>初始化报表参数</h1>
	 * 
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */
	protected abstract void initReportParam() throws NoSuchFieldException, IllegalAccessException;

	/**
	 * <h2>设置解析后参数的相关属性</h2>
	 */
	protected void setProperties() {
		// 设置关联属性
		List<Parameter> relatedParams = parameterBO.getRelatedParams();
		// Relations are set only for a non-empty list, so without related parameters reportParam
		// keeps its initial relations.
		if ((relatedParams != null) && !relatedParams.isEmpty()) {
			int relateParamsSize = relatedParams.size();
			List<String> relation = new ArrayList<String>(relateParamsSize);
			for (Parameter relatedParam : relatedParams) {
				relation.add(relatedParam.getName());
			}
			reportParam.setRelations(relation);
		}
		// Data type, name and text come from the parameter; required, state and description come
		// from the control.
		reportParam.setDataType(translateDataType(parameterBO.getParameter().getDataType()));
		reportParam.setRequired(ctrl.isRequired());
		reportParam.setName(parameterBO.getParameter().getName());
		reportParam.setState(translateState(ctrl.getCtrlState()));
		reportParam.setText(parameterBO.getParameter().getAlias());
		reportParam.setDescription(ctrl.getDescription());
	}

	/**
	 * <h2>设置默认值</h2>
	 */
	protected abstract void setDefaultValue();

}
