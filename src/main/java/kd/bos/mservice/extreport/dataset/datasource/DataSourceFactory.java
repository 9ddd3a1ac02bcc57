/*
 * Chooses the processor that turns a dataset, or the source bound to a parameter control, into a
 * ResultSet, and chooses the SQL parser for a database type. Dataset processors are picked by
 * dataset type and, for SQL datasets, by SQL type; the list overload first builds a name-keyed map
 * that starts with built-in parameters. For a parameter bound to another dataset, that dataset is
 * loaded, its parameters are merged with supplied values, and the result goes back through the
 * dataset path. Macro, self-defined and system-variable sources get small inline processors. All
 * methods are static and share no state.
 */
package kd.bos.mservice.extreport.dataset.datasource;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.DataSetType;
import kd.bos.mservice.extreport.dataset.constant.SqlType;
import kd.bos.mservice.extreport.dataset.datasource.db.parse.AbstractSQLParser;
import kd.bos.mservice.extreport.dataset.datasource.db.parse.CommonSQLParser;
import kd.bos.mservice.extreport.dataset.datasource.db.parse.DB2Parser;
import kd.bos.mservice.extreport.dataset.datasource.db.parse.MYSQLParser;
import kd.bos.mservice.extreport.dataset.datasource.db.parse.OracleParser;
import kd.bos.mservice.extreport.dataset.datasource.db.parse.SqlServerParser;
import kd.bos.mservice.extreport.dataset.datasource.param.AbstractParameterSupplier;
import kd.bos.mservice.extreport.dataset.datasource.param.ParamExecutor;
import kd.bos.mservice.extreport.dataset.datasource.processor.DialectSQLProcessor;
import kd.bos.mservice.extreport.dataset.datasource.processor.IDataSourceProcessor;
import kd.bos.mservice.extreport.dataset.datasource.processor.KSQLProcessor;
import kd.bos.mservice.extreport.dataset.datasource.processor.OQLProcessor;
import kd.bos.mservice.extreport.dataset.datasource.processor.WizardOQLProcessor;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetDesignerDomain;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.bo.resultSet.MacroResultSet;
import kd.bos.mservice.extreport.dataset.model.bo.resultSet.SelfDefineResultSet;
import kd.bos.mservice.extreport.dataset.model.bo.resultSet.SysVarResultSet;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.SQLDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.F7Ctrl;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.util.StringUtils;

public class DataSourceFactory {

	private DataSourceFactory() {
	}

	public static IDataSourceProcessor getDataSetProcessor(QingContext ctx, IDBExcuter dbExcuter, ITransactionManagement tx, DataSetModelBO model, List<ParameterBO> parameters, boolean isRun) {
		// LinkedHashMap keeps insertion order: built-in parameters first, then the given ones in
		// list order.
		Map<String, ParameterBO> boMap = new LinkedHashMap<>(8);
		// 先存入系统内置函数的参数，如果数据集设计的参数设置了相同的，可以覆盖
		ParamExecutor.addInnerDefaultParams(ctx, boMap);
		// A null or empty list leaves only the built-in parameters in the map.
		if ((parameters != null) && !parameters.isEmpty()) {
			for (ParameterBO parameterBO : parameters) {
				// Keyed by parameter name, so a parameter named like a built-in one replaces it,
				// and of two list entries with the same name the later one wins.
				boMap.put(parameterBO.getParameter().getName(), parameterBO);
			}
		}
		return getDataSetProcessor(ctx, dbExcuter, tx, model, boMap, isRun);
	}

	public static IDataSourceProcessor getDataSetProcessor(QingContext ctx, IDBExcuter dbExcuter, ITransactionManagement tx, DataSetModelBO model, Map<String, ParameterBO> parameterMap, boolean isRun) {
		IDataSourceProcessor processor;
		AbstractDataSetModel dataSetModel = model.getDataSetModel();
		DataSetType dataSetType = dataSetModel.getDataSetType();
		switch (dataSetType) {
			case SQL_DATA_SET:
				// The cast relies on SQL_DATA_SET models being SQLDataSetModel; KSQL goes to
				// KSQLProcessor, and every other SqlType goes to the dialect processor.
				if (((SQLDataSetModel) dataSetModel).getSqlType() == SqlType.KSQL) {
					processor = new KSQLProcessor(ctx, dbExcuter, tx, model, parameterMap, isRun);
				} else {
					processor = new DialectSQLProcessor(ctx, dbExcuter, tx, model, parameterMap, isRun);
				}
				break;
			case OQL_DATA_SET:
				processor = new OQLProcessor(ctx, dbExcuter, tx, model, parameterMap, isRun);
				break;
			case WIZARD_DATA_SET:// 配置型报表
				processor = new WizardOQLProcessor(ctx, dbExcuter, tx, model, parameterMap, isRun);
				break;
			default:
				throw new IllegalArgumentException("unknown dataset model type:" + dataSetType);
		}
		return processor;

	}

	/**
	 * Builds a processor that lists the values offered by a parameter control bound to a source.
	 * Controls without a bound source are rejected, and null is returned when the bound source is
	 * none of the four kinds handled below.
	 */
	public static IDataSourceProcessor getDataSourceProcessor(QingContext qingContext, IDBExcuter dbExcuter, ITransactionManagement tx, ParameterBO parameterBO, AbstractParameterSupplier supplier, boolean isRun) throws DataSetException, ExtMacroException, AbstractQingIntegratedException, SQLException {
		AbstractCtrl ctrl = parameterBO.getParameter().getCtrl();
		if (!(ctrl instanceof AbstractBindSourceCtrl)) {
			throw new UnsupportedOperationException("Not support the ctrl type of " + ctrl.getCtrlType() + " yet!");
		}
		IDataSourceProcessor processor = null;
		AbstractBindSourceCtrl.AbstractSource bindSource = ((AbstractBindSourceCtrl) ctrl).getBindSource();
		if (bindSource instanceof AbstractBindSourceCtrl.DataSetSource) {
			AbstractBindSourceCtrl.DataSetSource bindDataSource = (AbstractBindSourceCtrl.DataSetSource) bindSource;
			ExtReportDataSetDesignerDomain dataSetDesignerDomain = new ExtReportDataSetDesignerDomain(qingContext, dbExcuter, tx);
			// A missing dataset fails with DATASET_NOT_FOUND before the model is built; when the
			// parameter carries model XML, the model is built from that XML instead of from the
			// stored dataset alone.
			String modelXml = parameterBO.getModelXml();
			DataSetVO dataSetVO = dataSetDesignerDomain.loadDataSet(bindDataSource.getGroupId(), bindDataSource.getGroupName(), bindDataSource.getId(), bindDataSource.getName(), bindDataSource.getUserId());
			if (dataSetVO == null) {
				throw new DataSetException(DataSetErrorCodeEnum.DATASET_NOT_FOUND_EXCEPTION);
			}
			DataSetModelBO modelBO;
			if (StringUtils.isNotEmpty(modelXml)) {
				modelBO = dataSetDesignerDomain.initDataSetModelFromXml(modelXml, dataSetVO);
			} else {
				modelBO = dataSetDesignerDomain.initDataSetModelBO(dataSetVO);
			}
			// The supplier has to receive the bound dataset's parameters before produceParams is
			// called, since it produces values for those parameters.
			supplier.setExecuteParams(modelBO.getDataSetModel().getParameters());
			// 与supplier中参数传递的值合并，如果supplier中参数传的值为空则用当前配置的值
			List<ParameterBO> suppliedParams = supplier.produceParams();
			// Starts from the model's own configured parameters, keyed by name, so supplied values
			// can replace them one by one.
			Map<String, ParameterBO> parameterBOMap = new HashMap<>(8);
			modelBO.getParameterBOList().forEach(param -> parameterBOMap.put(param.getParameter().getName(), param));
			// When nothing is supplied, the model's configured parameters are used unchanged.
			if (suppliedParams.isEmpty()) {
				suppliedParams = modelBO.getParameterBOList();
			} else {
				for (ParameterBO suppliedParam : suppliedParams) {
					String name = suppliedParam.getParameter().getName();
					ParameterBO bo = parameterBOMap.get(name);
					// A supplied parameter replaces the configured one when the model has no
					// parameter of that name, when the configured default is empty or equals the
					// first-data marker, or when the supplied current value is not empty. Example:
					// configured default "A" with an empty supplied value keeps the configured
					// parameter; a supplied value "B" replaces it.
					if ((bo == null) || StringUtils.isEmpty(bo.getParameter().getCtrl().getDefaultValue()) || "#@$firstData$@#".equals(bo.getParameter().getCtrl().getDefaultValue())) {
						// 不存在，直接用
					} else if (!StringUtils.isEmpty(suppliedParam.getCurrentValue())) {
						// 指定参数不为空，直接用
					} else {
						continue;
					}
					parameterBOMap.put(name, suppliedParam);
				}
				// The resulting list holds every model parameter plus any supplied names the model
				// lacks; its order follows HashMap iteration, not declaration order.
				suppliedParams = new ArrayList<>(parameterBOMap.values());
			}
			// Goes through the list overload, so built-in defaults are added first and any of
			// these parameters with the same name overrides them.
			processor = DataSourceFactory.getDataSetProcessor(qingContext, dbExcuter, tx, modelBO, suppliedParams, isRun);
		} else if (bindSource instanceof AbstractBindSourceCtrl.MacroVarSource) {
			String valueFieldName = ((AbstractBindSourceCtrl) ctrl).getValueFieldName();
			String displayFieldName = ((AbstractBindSourceCtrl) ctrl).getDisplayFieldName();
			// Display field first, value field second; this list is used only for controls that
			// are not F7Ctrl.
			List<String> fieldNames = new ArrayList<>(2);
			fieldNames.add(displayFieldName);
			fieldNames.add(valueFieldName);
			// The inline processors capture ctrl and bindSource, and each call to process builds a
			// new result set with the rows value it is given.
			processor = new IDataSourceProcessor() {
				@Override
				public ResultSet process(int rows) {
					// F7 controls get the macro result set without the explicit field list.
					if (ctrl instanceof F7Ctrl) {
						return new MacroResultSet(qingContext, rows, ((AbstractBindSourceCtrl.MacroVarSource) bindSource).getMacroUid());
					} else {
						return new MacroResultSet(qingContext, rows, ((AbstractBindSourceCtrl.MacroVarSource) bindSource).getMacroUid(), fieldNames);
					}
				}
			};
		} else if (bindSource instanceof AbstractBindSourceCtrl.SelfDefineSource) {
			processor = new IDataSourceProcessor() {
				@Override
				public ResultSet process(int rows) {
					return new SelfDefineResultSet(rows, ((AbstractBindSourceCtrl.SelfDefineSource) bindSource).getValueTextPairs());
				}
			};
		} else if (bindSource instanceof AbstractBindSourceCtrl.SystemVarSource) {
			processor = new IDataSourceProcessor() {
				@Override
				public ResultSet process(int rows) {
					return new SysVarResultSet(rows, qingContext);
				}
			};
		}
		return processor;
	}

	/**
	 * Maps each listed database type onto one of five parser classes and returns a new parser
	 * instance on every call; any type not listed throws IllegalArgumentException.
	 */
	public static AbstractSQLParser getSQLParse(DBSource.DBType dbType) {
		AbstractSQLParser parser;
		switch (dbType) {
			case MYSQL:
			case DM:
			case TDSQL:
			case TIDB:
				parser = new MYSQLParser();
				break;
			case DB2:
				parser = new DB2Parser();
				break;
			case SQLSERVER:
			case SYBASE:
			case SYBASEIQ:
				parser = new SqlServerParser();
				break;
			case ORACLE:
			case KINGBASE:
			case YASHANDB:
			case GBASE:
			case GAUSSDB:
			case VASTBASE:
			case POSTGRESQL:
            case GREENPLUM:
				parser = new OracleParser();
				break;
			case FLYDB:
			case ACCESS:
			case SQLITE:
			case HIVE:
			case ODPS:
			case REDSHIFT:
			case APACHEDRILL:
			case SPARKSQL:
			case IMPALA:
			case KYLIN:
			case DORIS:
			case HANA:
				parser = new CommonSQLParser();
				break;
			default:
				throw new IllegalArgumentException("unknown db type:" + dbType);
		}
		return parser;
	}
}
