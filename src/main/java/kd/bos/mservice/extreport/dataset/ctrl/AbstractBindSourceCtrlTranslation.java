/*
 * Shared base for translators of controls whose choices come from a bound source of type SELF,
 * MACRO, SYSTEM or DATA_SET. buildReportParamTemplate stores its inputs in inherited fields, then
 * runs a fixed sequence: initReportParam, setProperties, setDefaultValue, the subclass's
 * setParamSuppliedValues, setSuppliedValueDescription and checkDefaultValue. checkDefaultValue
 * comes last because it filters defaults against the supplied values. persisModel and
 * bindSourceModelBO are shared state: initBindDataSourceModel fills both for a dataset source, and
 * setVariant copies persisModel into the supplied-value rowset. transDefaultValueOnly runs the
 * same sequence without the two supplied-value steps.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.util.ExtRptContentChecker;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.impl.AbstractSimilarRowset;
import com.dornemex.bos.datawizard.edd.web.filter.impl.ParamSuppliedValueDefineBySQL;
import com.dornemex.bos.framework.core.util.Messages;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.xml.XmlUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetDesignerDomain;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.Entry;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.util.StringUtils;

import org.apache.log4j.Logger;

/**
 * <h1>封装控件绑定数据源时，公共方法的抽象类</h1>
 */
public abstract class AbstractBindSourceCtrlTranslation<C extends AbstractBindSourceCtrl, R extends ReportParamDescription<?, ?>>
		extends AbstractCtrlTranslation<C, R> {
	/**
	 * Used only by initBindDataSourceModel, to log load failures at warn level.
	 */
	private static final Logger logger = Logger.getLogger(AbstractBindSourceCtrlTranslation.class);

	/**
	 * <h1>控件绑定值的数据源存储模型</h1>
	 * <p>
	 * 数据源类型及对应的存储模型如下：
	 * <li>当数据源类型为<b>数据集</b>时，此变量为数据集模型序列化后的XML字符串
	 * <li>当数据源类型为<b>宏</b>时，此变量为<b>宏的UID</b>
	 * <li>当数据源类型为<b>系统变量</b>时，此变量为<b>数据源名称</b>
	 */
	protected String persisModel;
	
	/**
	 * 绑定数据源模型
	 */
	protected DataSetModelBO bindSourceModelBO;
	
	/**
	 * Created lazily; read it through getExtReportDataSetDesignerDomain rather than directly.
	 */
	private ExtReportDataSetDesignerDomain extReportDataSetDesignerDomain;

	public AbstractBindSourceCtrlTranslation(QingContext qingContext, ITransactionManagement tx,
			IDBExcuter dbExcuter) {
		super(qingContext, tx, dbExcuter);
	}

	protected ExtReportDataSetDesignerDomain getExtReportDataSetDesignerDomain() {
		// Built on first use and reused for every later dataset load on this instance. The domain
		// takes dbExcuter before tx, the reverse of this class's constructor order.
		if (extReportDataSetDesignerDomain == null) {
			extReportDataSetDesignerDomain = new ExtReportDataSetDesignerDomain(qingContext, dbExcuter, tx);
		}
		return extReportDataSetDesignerDomain;
	}

	/**
	 * Final, so every bind-source control runs the same order. For a DATA_SET source,
	 * setParamSuppliedValues may already have loaded bindSourceModelBO, and
	 * setSuppliedValueDescription then reuses it instead of loading again.
	 */
	@Override
	public final ReportParamDescription<?, ?> buildReportParamTemplate(ParameterBO parameterBO, String dataSetId,Map<String, String> sqlDbMap,
			List<ParameterBO> parameterBOs) throws NoSuchFieldException, IllegalAccessException, DataSetException,
			SQLException, ExtMacroException, SuperQueryNoPermissionException, AbstractQingIntegratedException {
		// These fields are overwritten on every call. bindSourceModelBO and persisModel are not
		// reset here, so they carry over into later calls on the same instance.
		this.parameterBO = parameterBO;
		this.parameterBOs = parameterBOs;
		this.dataSetId = dataSetId;
		this.sqlDbMap = sqlDbMap;
		initReportParam();
		setProperties();
		setDefaultValue();
		setParamSuppliedValues();
		setSuppliedValueDescription();
		checkDefaultValue();
		return reportParam;
	}
	
	/**
	 * Skips setParamSuppliedValues and setSuppliedValueDescription. checkDefaultValue therefore
	 * sees whatever supplied value the freshly initialised reportParam holds.
	 */
	public final void transDefaultValueOnly(ParameterBO parameterBO, String dataSetId,Map<String, String> sqlDbMap,
			List<ParameterBO> parameterBOs) throws NoSuchFieldException, IllegalAccessException, DataSetException
			 {
		this.parameterBO = parameterBO;
		this.parameterBOs = parameterBOs;
		this.dataSetId = dataSetId;
		this.sqlDbMap = sqlDbMap;
		initReportParam();
		setProperties();
		setDefaultValue();
		checkDefaultValue();
	}

	/**
	 * 设置在前台显示的所有可选的值
	 */
	protected abstract void setParamSuppliedValues() throws DataSetException, SQLException, ExtMacroException,
			SuperQueryNoPermissionException, AbstractQingIntegratedException;

	/**
	 * <h2>检查默认值</h2>
	 */
	protected abstract void checkDefaultValue() throws DataSetException;

	/**
	 * 控件绑定值的数据源
	 */
	protected void setSuppliedValueDescription() {
		// Without a bind source there is nothing to describe, so reportParam's supplied value
		// description stays unset.
		if (ctrl.getBindSource() == null) {
			return;
		}
		// The same ParamSuppliedValueDefineBySQL rowset type serves every source type; only the
		// persistence model and the type code differ.
		AbstractSimilarRowset suppliedValue = new ParamSuppliedValueDefineBySQL();
		suppliedValue.setReportId(dataSetId);
		// dl separates the header from the dataset name, and srt ends each line of the not-found
		// message built in the DATA_SET case.
		String dl = "：";
		String srt = "\r\n";
		switch (ctrl.getBindSourceType()) {
		case SELF:
			// SELF does not assign persisModel, so the rowset gets whatever value the field
			// already holds.
			setVariant(suppliedValue, ParamBindSourceType.SELF.getValue());
			break;
		case MACRO:
			AbstractBindSourceCtrl.MacroVarSource magroSource = (AbstractBindSourceCtrl.MacroVarSource) ctrl.getBindSource();
			persisModel = magroSource.getMacroUid();
			setVariant(suppliedValue, ParamBindSourceType.MACRO.getValue());
			break;
		case SYSTEM:
			// A system-variable source marks the supplied values as organisation-related
			// unconditionally; the SELF and MACRO cases leave the flag untouched.
			reportParam.setSuppliedValueOrgRelated(true);
			AbstractBindSourceCtrl.SystemVarSource sysSource = (AbstractBindSourceCtrl.SystemVarSource) ctrl.getBindSource();
			persisModel = sysSource.getSourceName();
			setVariant(suppliedValue, ParamBindSourceType.SYSTEM.getValue());
			break;
		case DATA_SET:
			AbstractBindSourceCtrl.DataSetSource dataSetSource = (AbstractBindSourceCtrl.DataSetSource) ctrl.getBindSource();
			// Loads the model only when none is loaded yet; otherwise it reuses the one from
			// setParamSuppliedValues.
			if(bindSourceModelBO == null){
				initBindDataSourceModel(dataSetSource);
			}   
			if(bindSourceModelBO != null){
				// The names of the bound dataset's parameters become reportParam's paramNames in
				// list order. The list is empty when the dataset has none.
				List<ParameterBO> source = bindSourceModelBO.getParameterBOList();
				List<String> paramNames = new ArrayList<String>();
				if ((source != null) && (!source.isEmpty())) {
					for (ParameterBO dp : source) {
						paramNames.add(dp.getParameter().getName());
					}
				}						 
				reportParam.setParamNames(paramNames);
				setVariant(suppliedValue, ParamBindSourceType.DATA_SET.getValue());	
				// The organisation flag is the second element of the array that
				// ExtRptContentChecker.needMoreCopy returns for the bound dataset's generated SQL.
				reportParam.setSuppliedValueOrgRelated(ExtRptContentChecker.needMoreCopy(bindSourceModelBO.makeSql())[1]);
				// This break sits inside the if, so a null model falls through to the error below.
				break;
			}
			// Reached only when no model could be loaded. It builds a multi-line message: the
			// header, the dataset name, then numbered possible causes. F7 controls get their own
			// wording for the header and the third cause.
			String dbSourceName = dataSetSource.getName();
			String msg = "";
			String msg3 = "";
			if(ctrl.getCtrlType() == ParamCtrlType.F7){
				msg = Messages.getMLS("cannotFindF7Dataset", "找不到F7数据集");
				msg3 = Messages.getMLS("dataSourceOrganizationInconsistentWithCurrentDataSourceF7", "3、F7数据源与当前数据源创建组织不一致");
			}else{
				msg = Messages.getMLS("cannotFindDataset", "找不到数据集");
				msg3 = Messages.getMLS("dataSourceOrganizationInconsistentWithCurrentDataSource", "3、数据源与当前数据源创建组织不一致");
			}
			String msg0 = Messages.getMLS("reasonPossiblelyAs", "原因可能为：");
			String msg1 = Messages.getMLS("datasetDeleted", "1、数据集已经被删除");
			String msg2 = Messages.getMLS("datasetReNamed", "2、数据集已经被改名");
			String msg4 = Messages.getMLS("datasetPathChanged", "4、数据集导入后子系统路径改变");
			String msg5 = Messages.getMLS("datasetIdChanged", "5、数据集导入后ID改变");
			String msg6 = Messages.getMLS("youDontHavePermissionForThisPresetDataSet", "6、您没有该预置数据集的权限，请联系“管理员”进行授权。");
			String msge = Messages.getMLS("pleaseRetrySqlDesigner", "请重新在SQL设计器设置数据源！");
			StringBuilder message = new StringBuilder();
			message.append(msg).append(dl).append(dbSourceName).append(srt);
			message.append(msg0).append(srt);
			message.append(msg1).append(srt).append(msg2).append(srt).append(msg3).append(srt).append(msg4).append(srt).append(msg5).append(srt).append(msg6).append(srt).append(msge);
			// Unchecked, because this method declares no exceptions; it aborts the whole template
			// build.
			throw new RuntimeException(message.toString());
		default:
			break;
		}
	}

	/**
	 * Loads the bound dataset's model. The inner-dataset XML in sqlDbMap is preferred, keyed by
	 * name, '#' and groupId; for example, a source named Orders in group g1 is looked up under
	 * Orders#g1. The DataSetVO must be found even when XML exists, because both model builders
	 * take it.
	 */
	protected void initBindDataSourceModel(AbstractBindSourceCtrl.DataSetSource bindDataSource) {
		try{
			String innerLinkXml = null;
			if(sqlDbMap != null){
				innerLinkXml = StringUtils.getObjectString(sqlDbMap.get(bindDataSource.getName()+"#"+bindDataSource.getGroupId()));
				
			}
			String dataSetGroupId = bindDataSource.getGroupId();
			String dataSetGroupName = bindDataSource.getGroupName();
			String dataSetId = bindDataSource.getId();
			String dataSetName = bindDataSource.getName();
			String userId = bindDataSource.getUserId();
			DataSetVO dataSetVO = getExtReportDataSetDesignerDomain().loadDataSet(dataSetGroupId,dataSetGroupName,dataSetId,dataSetName,userId);			
			// This DataSetException is caught by the handler below, so its only effect is a
			// warning log.
			if (dataSetVO == null) {
				throw new DataSetException(DataSetErrorCodeEnum.DATASET_NOT_FOUND_EXCEPTION);
			}
		
			if(StringUtils.isNotEmpty(innerLinkXml)){
				bindSourceModelBO = getExtReportDataSetDesignerDomain().initDataSetModelFromXml(innerLinkXml,dataSetVO);
			}			
			// Fallback for when there was no XML or the XML produced no model. A model already set
			// by an earlier load is kept.
			if (bindSourceModelBO ==null) {
				bindSourceModelBO = getExtReportDataSetDesignerDomain().initDataSetModelBO(dataSetVO);	
			}
			if(bindSourceModelBO != null){
				// Serialising here gives setVariant's rowset and the parameter's stored model XML
				// the same text.
				persisModel = XmlUtil.toString(bindSourceModelBO.getDataSetModel().toXml(qingContext,dbExcuter,tx));
				parameterBO.setModelXml(persisModel);		
			}		
		}catch(Exception e){
			// Every failure ends here and is not rethrown, including the not-found case.
			// bindSourceModelBO keeps its previous value, and setSuppliedValueDescription turns a
			// null model into its not-found error.
			logger.warn(e.getMessage(),e);
		}
		
	}

	/**
	 * Call only after persisModel holds the current source's model. The rowset takes the control's
	 * display and value field names and becomes reportParam's supplied value description.
	 */
	protected void setVariant(AbstractSimilarRowset rowset, int type) {
		rowset.setPersistenceModel(persisModel);
		rowset.setDataSourceType(type);
		rowset.setTextFieldName(ctrl.getDisplayFieldName());
		rowset.setValueFieldName(ctrl.getValueFieldName());
		reportParam.setSuppliedValueDescription(rowset);
	}

	/**
	 * 更新控件的默认值
	 * 
	 * @param parameterBO
	 * @param defaultValueList
	 */
	protected void updateParameter(ParameterBO parameterBO, List<Entry> defaultValueList) {
		// Writes the filtered defaults to the control's default and the parameter's current value.
		// Values and texts are each joined with the delimiter that
		// CheckBoxTranslation.setDefaultValue splits on, so positions stay aligned. For example,
		// entries (1, One) and (2, Two) give 1 and 2 joined, and One and Two joined.
		int size = defaultValueList.size();
		List<String> values = new ArrayList<String>(size);
		List<String> alias = new ArrayList<String>(size);
		for (Entry defaultValueEntry : defaultValueList) {
			values.add(defaultValueEntry.getValue());
			alias.add(defaultValueEntry.getText());
		}
		String valueFixed = StringUtils.join("0xx1xx", values);
		String aliasFixed = StringUtils.join("0xx1xx", alias);

		AbstractCtrl abstractCtrl = parameterBO.getParameter().getCtrl();
		abstractCtrl.setDefaultValue(valueFixed);
		abstractCtrl.setDefaultAlias(aliasFixed);
		parameterBO.setCurrentValue(valueFixed);
		parameterBO.setCurrentValueAlias(aliasFixed);
	}
}
