/*
 * Exposes the datasets inside a published extended report as a data source: it lists them,
 * describes one at design time, and runs one to count, preview or stream its rows. Loading goes
 * from publish id to publish record, then to report content bytes by the record's tag id, then to
 * an unpacked Book and its ExtDataSet list. Running resolves the parameter values, takes them from
 * the source's filter JSON or else from the last-used filter scheme, checks the dataset, and reads
 * the ResultSet that the executor returns. Rows are matched to the entity's output properties by
 * upper-cased column name. All helper domains and the DAO are built lazily and share one DB
 * executor and one transaction manager.
 */
package kd.bos.mservice.extreport.data.domain;

import com.dornemex.bos.datawizard.edd.ctrlreport.bo.ExtReportOutDBBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.bo.KSQLReportBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoExisitException;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetRejectException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignDataType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputState;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterAppPermException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.EntityNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.EntityNoSupportQingException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.EntityParseErrorException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.InvalidParamInputException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignCommonQuery;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignDataExecutor;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.datawizard.edd.tobi.util.ExtFilterParamUtil;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.extreport.utils.JsonUtil;
import com.dornemex.bos.extreport.utils.StringUtils;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.framework.server.task.ServerRequestInvokeContext;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.data.domain.source.AbstractDataSourceDomain;
import com.dornemex.bos.qing.data.domain.source.bizmeta.AbstractBizMetaSourceDomain;
import com.dornemex.bos.qing.data.exception.AbstractSourceException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.Entity;
import com.dornemex.bos.qing.data.model.designtime.EntityErrorInfo;
import com.dornemex.bos.qing.data.model.designtime.EntityErrorState;
import com.dornemex.bos.qing.data.model.runtime.IRuntimeFilter;
import com.dornemex.bos.qing.data.model.runtime.ProgressProcessor;
import com.dornemex.bos.qing.data.model.runtime.RuntimeEntity;
import com.dornemex.bos.qing.data.model.runtime.RuntimeProperty;
import com.dornemex.bos.qing.data.model.vo.AbstractNode;
import com.dornemex.bos.qing.data.model.vo.DesigntimeDataObject;
import com.dornemex.bos.qing.data.model.vo.FolderNode;
import com.dornemex.bos.qing.data.model.vo.LeafNode;
import com.dornemex.bos.qing.data.model.vo.PreviewDataModel;
import com.dornemex.bos.qing.datasource.exception.DataSourcePersistenceException;
import com.dornemex.bos.qing.datasource.spec.IDataSourceWriter;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.exception.PublishNotFoundException;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterScheme;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.data.exception.RptDataExeException;
import kd.bos.mservice.extreport.data.exception.RptSourceLoadException;
import kd.bos.mservice.extreport.data.model.RptDataSource;
import kd.bos.mservice.extreport.data.model.RptFilterValue;
import kd.bos.mservice.extreport.data.util.RptSourceUtil;
import kd.bos.mservice.extreport.designer.domain.ExtFilterSchemeDomain;
import kd.bos.mservice.extreport.designer.domain.ExtReportDomain;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.runtime.domain.RuntimeDomain;
import kd.bos.mservice.extreport.runtime.exception.DataSetInvalidParamException;
import kd.bos.mservice.extreport.runtime.exception.ExtReportNoPermissionException;
import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;
import kd.bos.mservice.qingshared.common.db.TransactionManagementImpl;

/**
 * Helper objects are cached in fields on first use, so one instance reuses them across calls, and
 * the QingContext passed on first creation stays bound to the domains built with it.
 */
public class RptDataSourceDomain extends AbstractBizMetaSourceDomain{
	private IDBExcuter dbExecutor;
	private ITransactionManagement tx;
	private ExtReportDomain extReportMetaDomain;
	private CommonPublishDomain commonPublishDomain;
	private ExtFilterSchemeDomain filterSchemeDomain;
	private IExtReportDao extReportDao;
	
	/**
	 * Fetched once from the shared DBExcuterImpl instance and then reused by every domain and DAO
	 * this class builds.
	 */
	private IDBExcuter getDbExecutor(){
		if (dbExecutor==null){
			dbExecutor = DBExcuterImpl.getInstance();
		}
		return dbExecutor;
	}
	/**
	 * Fetched once and handed to each domain built here, so all of them run under the same
	 * transaction manager.
	 */
	private ITransactionManagement getTx(){
		if (tx==null){
			tx = TransactionManagementImpl.getInstance();
		}
		return tx;
	}
	/**
	 * Built on first call only; a later call with a different QingContext still gets the domain
	 * bound to the first context.
	 */
	private ExtReportDomain getExtReportMetaDomain(QingContext qingContext) {
		if (extReportMetaDomain == null) {
			extReportMetaDomain = new ExtReportDomain();
			extReportMetaDomain.setQingContext(qingContext);
			extReportMetaDomain.setTx(getTx());
			extReportMetaDomain.setDbExcuter(getDbExecutor());
		}
		return extReportMetaDomain;
	}
	
	/**
	 * Used both to load publish records and to check publish rights; cached like the other
	 * helpers, so the first context wins.
	 */
	private CommonPublishDomain getCommonPublishDomain(QingContext qingContext) {
		if (commonPublishDomain == null) {
			commonPublishDomain = new CommonPublishDomain(qingContext,getTx(),getDbExecutor());
		}
		return commonPublishDomain;
	}
	
	/**
	 * Supplies the last-used filter scheme when a source carries no filter values of its own.
	 */
	private ExtFilterSchemeDomain getFilterSchemeDomain(QingContext qingContext) {
		if (filterSchemeDomain == null) {
			filterSchemeDomain = new ExtFilterSchemeDomain();
			filterSchemeDomain.setQingContext(qingContext);
			filterSchemeDomain.setTx(getTx());
			filterSchemeDomain.setDbExcuter(getDbExecutor());
		}
		return filterSchemeDomain;
	}
	
	/**
	 * The DAO shares the executor, so report lookups in the publish check use the same connection
	 * handling as the domains.
	 */
	private IExtReportDao getExtReportDao() {
		if (extReportDao == null) {
			extReportDao = new ExtReportDaoImpl(getDbExecutor());
		}
		return extReportDao;
	}
	
	/**
	 * Builds a flat folder with one leaf per dataset in the published report, in the order of the
	 * Book's dataset list. The leaf id is the id parsed from the dataset's define text, which is
	 * the key that getDesigntimeDataObject matches against associateName. The raw define text is
	 * also kept as the leaf's comment.
	 */
	@Override
	public AbstractNode getUsableEntities(QingContext qingContext,
			AbstractSource source) throws AbstractSourceException {
		FolderNode root = new FolderNode();
		RptDataSource rptDataSource = (RptDataSource) source;
		String publishId = rptDataSource.getPublishId();
		List<ExtDataSet> dataSetList = getDataSetList(qingContext,publishId);
		for(ExtDataSet dataSet : dataSetList){
			String define = dataSet.getDefine();
			DataSetDefineModel defineModel = DataSetDefineModel.parseDefine(define);
			LeafNode leafNode = new LeafNode();
			leafNode.setType("rptDataSet");
			assert defineModel != null;
			leafNode.setName(dataSet.getName());
			leafNode.setDisplayName(dataSet.getAlias());
			leafNode.setCommentInfo(define);
			leafNode.setId(defineModel.getId());
			root.addChild(leafNode);
		}
		return root;
	}

	/**
	 * Runs the whole dataset query and jumps to the last row, so the row number equals the row
	 * count. This relies on a scrollable ResultSet, because a driver rejecting last() raises a
	 * SQLException that is rethrown as RptDataExeException. An empty result leaves getRow at 0,
	 * and a null result returns 0 directly.
	 */
	@Override
	public long getDataCount(QingContext qingContext, RuntimeEntity runtimeEntity)
			throws AbstractSourceException {
		ResultSet resultSet = doExecuteDataSet(qingContext,runtimeEntity,null);	
		if (resultSet != null) {
			try {
				resultSet.last();
				return resultSet.getRow();
			}catch (SQLException e) {
				throw new RptDataExeException(e);
			}
		}
		return 0;
	}

	/**
	 * The logMap passed down receives the executed query text. The "sql" entry is preferred and
	 * "oql" is the fallback, so the preview can show which query ran.
	 */
	@Override
	public PreviewDataModel getPreviewData(QingContext qingContext,
			RuntimeEntity runtimeEntity, int rows)
			throws AbstractSourceException {
		Map<String,String> logMap = new HashMap<String, String>(2);
		ResultSet resultSet = doExecuteDataSet(qingContext,runtimeEntity,logMap);
		List<Object[]> result = new ArrayList<Object[]>(); 
		try{
			Map<String,Integer> nameIndexMap = makeColumnIndexMap(resultSet.getMetaData());
			// next() runs before the size check, so rows = 0 yields an empty list and the cursor
			// still advances once past the limit.
			while (resultSet.next() && result.size() < rows) {
				Object[] data = getOutputData(resultSet,runtimeEntity,nameIndexMap,true);
				result.add(data);
			}
		}catch(SQLException e){
			throw new RptDataExeException(e);
		}
		// Filters that could not be pushed into the query are reported only as text beside the
		// preview; an absent filter gives an empty string.
		IRuntimeFilter unPushdownFilter = runtimeEntity.getUnPushdownableFilter();
		String unPushdownFilterContent = "";
		if (unPushdownFilter != null) {
			unPushdownFilterContent = unPushdownFilter.getUnpushdownFilterExpress();
		}
		PreviewDataModel previewDataModel = new PreviewDataModel(result);
		String ql = logMap.get("sql");

		if (ql == null) {
			ql = logMap.get("oql");
		}

		previewDataModel.setSqlContent(ql);
		previewDataModel.setUnPushdownFilterContent(unPushdownFilterContent);
		return previewDataModel; 
	}

	/**
	 * Scans the datasets in order and stops at the first one whose parsed define id equals
	 * associateName. When none match, null is returned rather than an empty data object.
	 */
	@Override
	public DesigntimeDataObject getDesigntimeDataObject(QingContext qingContext,AbstractSource source, String associateName) throws AbstractSourceException{
		RptDataSource rptDataSource = (RptDataSource) source;
		String publishId = rptDataSource.getPublishId();
		List<ExtDataSet> dataSetList = getDataSetList(qingContext, publishId);
		ExtDataSet target = null;
		DataSetDefineModel defineModel = null;
		String define = null;
		for (ExtDataSet dataSet : dataSetList) {
			define = dataSet.getDefine();
			defineModel = DataSetDefineModel.parseDefine(define);	
			if (defineModel.getId().equals(associateName)) {
				target= dataSet;
				break;
			}
		}
		if (target==null) {
			return null;
		}		
		Entity entity = RptSourceUtil.buildEntity(target);
		return DesigntimeDataObject.createSingleDataObject(entity);
	}
	
	/**
	 * Each failure in loading the publish record, reading the content or unpacking the Book is
	 * wrapped in RptSourceLoadException, so callers see one exception type for all of them.
	 */
	private List<ExtDataSet> getDataSetList(QingContext qingContext,String publishId) throws RptSourceLoadException{
		Book book;
		try{
			PublishPO publishPO = getCommonPublishDomain(qingContext).loadPublishInfo(publishId);
			byte[] data = getExtReportMetaDomain(qingContext).findReportContentByUuid(publishPO.getTagId());
			book = BookIOUtil.unpack(data);
		}catch (Exception e) {
			throw new RptSourceLoadException(e);
		}
		return RptSourceUtil.getExtDataSets(book);
	}

	/**
	 * Checks legality in two stages. If the publish check fails for any reason, every entity is
	 * marked as lacking publish permission and no dataset is examined. Otherwise each entity's
	 * dataset model is built, and a failure there aborts the whole method unchecked. The dataset
	 * check then maps each known exception to an error state on that entity only. Entities that
	 * pass keep whatever error info they already had.
	 */
	@Override
	public void checkSourceLegality(QingContext qingContext, AbstractSource source,
			List<Entity> entityArrayList, AbstractDataSourceDomain domain) {
		RptDataSource rptDataSource = (RptDataSource) source;
		String publishId = rptDataSource.getPublishId();
		try {
			this.checkPublishedStatus(qingContext, publishId);
		} catch (Exception e) {
			this.setEntityErrorState(qingContext, entityArrayList, EntityErrorState.RPT_PUBLISH_NO_PERMISSION);
			
			return;
		} 

		for (Entity entity : entityArrayList){
			CtrlDesignQueryModel model = null;
			
			try {
				model = KSQLReportBO.initModel(qingContext,entity.getName(),null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			} 
			
			try{
                ExtReportOutDBBO.checkDataSetByDataSetIdAndModel(qingContext,model,entity.getName());
            }catch(ExtDataSetNoExisitException e){
            	EntityErrorInfo entityErrorInfo = new EntityErrorInfo(EntityErrorState.RPT_DATASET_NOT_EXIST);
				String msg = EntityErrorState.RPT_DATASET_NOT_EXIST.getI18n(qingContext);
				entityErrorInfo.setErrorDesc(msg);
				entityErrorInfo.setEntityName(entity.getName());
				entity.setErrorInfo(entityErrorInfo);
            	
            }catch(ExtDataSetNoPermissionException e){
            	EntityErrorInfo entityErrorInfo = new EntityErrorInfo(EntityErrorState.RPT_DATASET_NO_PERMISSION);
				String msg = EntityErrorState.RPT_DATASET_NO_PERMISSION.getI18n(qingContext);
				entityErrorInfo.setErrorDesc(msg);
				entityErrorInfo.setEntityName(entity.getName());
				entity.setErrorInfo(entityErrorInfo);
            }catch(DataCenterNoPermissionException e){
            	EntityErrorInfo entityErrorInfo = new EntityErrorInfo(EntityErrorState.RPT_DATASET_NO_PERMISSION);
				String msg = EntityErrorState.RPT_DATASET_NO_PERMISSION.getI18n(qingContext);
				entityErrorInfo.setErrorDesc(msg);
				entityErrorInfo.setEntityName(entity.getName());
				entity.setErrorInfo(entityErrorInfo);
            }catch(DataCenterAppPermException e){
            	EntityErrorInfo entityErrorInfo = new EntityErrorInfo(EntityErrorState.RPT_DATASET_NO_PERMISSION);
				String msg = EntityErrorState.RPT_DATASET_NO_PERMISSION.getI18n(qingContext);
				entityErrorInfo.setErrorDesc(msg);
				entityErrorInfo.setEntityName(entity.getName());
				entity.setErrorInfo(entityErrorInfo);
            
            }catch(SuperQueryNoPermissionException e){
            	EntityErrorInfo entityErrorInfo = new EntityErrorInfo(EntityErrorState.SUPER_QUERY_NO_SCHEMA_PERM);
				String msg = EntityErrorState.SUPER_QUERY_NO_SCHEMA_PERM.getI18n(qingContext);
				entityErrorInfo.setErrorDesc(msg);
				entityErrorInfo.setEntityName(entity.getName());
				entity.setErrorInfo(entityErrorInfo);
            	
            }catch(EntityNoPermissionException e){
            	EntityErrorInfo entityErrorInfo = new EntityErrorInfo(EntityErrorState.RPT_DATASET_NO_PERMISSION);
				String msg = EntityErrorState.RPT_DATASET_NO_PERMISSION.getI18n(qingContext);
				entityErrorInfo.setErrorDesc(msg);
				entityErrorInfo.setEntityName(entity.getName());
				entity.setErrorInfo(entityErrorInfo);
            }catch(EntityNoSupportQingException e){
            	EntityErrorInfo entityErrorInfo = new EntityErrorInfo(EntityErrorState.RPT_DATASET_NO_PERMISSION);
				String msg = EntityErrorState.RPT_DATASET_NO_PERMISSION.getI18n(qingContext);
				entityErrorInfo.setErrorDesc(msg);
				entityErrorInfo.setEntityName(entity.getName());
				entity.setErrorInfo(entityErrorInfo);
            }catch(EntityParseErrorException e) {
            	EntityErrorInfo entityErrorInfo = new EntityErrorInfo(EntityErrorState.RPT_DATASET_NO_PERMISSION);
				String msg = EntityErrorState.RPT_DATASET_NO_PERMISSION.getI18n(qingContext);
				entityErrorInfo.setErrorDesc(msg);
				entityErrorInfo.setEntityName(entity.getName());
				entity.setErrorInfo(entityErrorInfo);
            }catch(ExtDataSetRejectException e) {
            	EntityErrorInfo entityErrorInfo = new EntityErrorInfo(EntityErrorState.RPT_DATASET_REJECT);
				String msg = EntityErrorState.RPT_DATASET_REJECT.getI18n(qingContext);
				entityErrorInfo.setErrorDesc(msg);
				entityErrorInfo.setEntityName(entity.getName());
				entity.setErrorInfo(entityErrorInfo);
            }
            
            
		} 	
	}

	/**
	 * Every field is treated as unique for any entity, without looking at the data.
	 */
	@Override
	protected boolean isDataFieldUnique(QingContext qingContext,
			RuntimeEntity runtimeEntity, RuntimeProperty fieldName) {
		return true;
	}

	/**
	 * Streams every row of the dataset into the writer and always returns null. Interruption is
	 * checked before each row is converted. When a progress processor reports the data limit, the
	 * row that reached the limit has already been written and counted, and the loop stops before
	 * dealOneRow for that row.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public String extractData(QingContext qingContext,
			IDataSourceWriter dataSourceWriter, RuntimeEntity runtimeEntity,
			ProgressProcessor progressProcessor)
			throws DataSourcePersistenceException, AbstractSourceException,
			InterruptedException {
		ResultSet resultSet = doExecuteDataSet(qingContext,runtimeEntity,null);	
		ServerRequestInvokeContext serverRequestInvokeContext = ServerRequestInvokeContext.get();
		try{
			Map<String,Integer> nameIndexMap = makeColumnIndexMap(resultSet.getMetaData());
			while (resultSet.next()) {
				ServerRequestInvokeContext.staticCheckInterrupt(serverRequestInvokeContext);
				Object[] data = getOutputData(resultSet,runtimeEntity,nameIndexMap,false);
				dataSourceWriter.writeData(data);
				if (progressProcessor != null) {
					progressProcessor.writeOneRow();
					if (progressProcessor.isDataLimit()) {
						return null;
					}
				}			
				if (progressProcessor != null) {
					progressProcessor.dealOneRow();
				}
			}
		}catch(SQLException e){
			throw new RptDataExeException(e);
		}
		return null;
	}
	
	/**
	 * The runtime entity's name is used as the dataset id, and its source must be a RptDataSource.
	 */
	private ResultSet doExecuteDataSet(QingContext qingContext, RuntimeEntity entity,Map<String,String> logMap) throws RptDataExeException{
		String dataSetId = entity.getName();
		RptDataSource source = (RptDataSource)entity.getSource();
		return doExecuteDataSet(qingContext,dataSetId,source,logMap);
	}

	/**
	 * Resolves parameters and runs one dataset. Each exception, including the invalid-parameter
	 * one thrown inside, leaves wrapped in RptDataExeException, so callers find the specific cause
	 * only through getCause.
	 */
	private ResultSet doExecuteDataSet(QingContext qingContext,String dataSetId,RptDataSource source,Map<String,String> logMap) throws RptDataExeException{
		String filterValues = source.getFilterValues();
		String publishId = source.getPublishId();
		try {
			// A source with no filter values of its own falls back to the last-used filter scheme
			// of the published report; that may still be null.
			if (StringUtils.isEmpty(filterValues)) {
				filterValues = this.buildDefaultValues(qingContext, publishId);
			}
			CtrlDesignQueryModel model = KSQLReportBO.initModel(qingContext,dataSetId,null);
			CtrlDesignCommonQuery commonQuery = model.getCommonQuery();
			List<DesignParameter> parameters = commonQuery.getParameters();
			// Defaults are processed on the model's own parameter list before user values are
			// read, so the getDefaultValue calls below see the processed defaults.
			this.processDefault(qingContext, parameters);
			Map<String, String> valueMap = RuntimeDomain.getParamMap(parameters, filterValues, "value",false); 
			Map<String, String> aliasMap = RuntimeDomain.getParamMap(parameters, filterValues, "text",false); 
			Map<String,DesignParameter> executeParams = new HashMap<String,DesignParameter>(parameters.size());
			for(DesignParameter parameter : parameters){
				String name = parameter.getName();
				String valueAlias = aliasMap.get(name);
				DesignDataType designDataType = parameter.getDesignDataType();
				String value = valueMap.get(name);
				// Hidden parameters ignore any supplied value. For example, a hidden parameter
				// with input "A" and default "B" runs with "B". If a hidden one has no default,
				// value becomes null and the next branch also replaces its alias with the default
				// alias.
				if(parameter.getInputState() == InputState.HIDDEN) {
					value = parameter.getDefaultValue();
				}
                // A parameter absent from the filter values takes both its default value and its
                // default alias, so value and alias stay paired.
                if (value == null) {
                    value = parameter.getDefaultValue();
                    valueAlias = parameter.getDefaultAlias();
                }
                // Validation runs after the defaults are applied, so a default that fails the
                // check also stops execution.
                try {
					RunReportParam.isValidInput(parameter,value);
				}catch(InvalidParamInputException e) {
					throw new DataSetInvalidParamException(e.getMessage(),e.getCause());
				}
				// The model's parameter gets the value too, unless it is null, because the model
				// itself is what gets executed, not only the copies in executeParams.
				if(value != null) {
					parameter.setCurentValue(value);
				}
				// A separate copy per parameter holds only name, value, alias and data type; it is
				// keyed by name, so duplicate names keep the last copy.
				DesignParameter dp = new DesignParameter();
                dp.setName(name);
                dp.setCurentValue(value);
                dp.setCurentValueAlias(valueAlias);
                dp.setDesignDataType(designDataType);
                executeParams.put(name, dp);
			}
			RunReportParam.getExecuteParam(parameters, executeParams);
			RunReportParam.putDefalutListParamsMap(qingContext,executeParams);
			// The dataset check repeats here at run time, so a dataset that lost permission after
			// design fails before any query runs.
			ExtReportOutDBBO.checkDataSetByDataSetIdAndModel(qingContext,model,dataSetId);
			Map mapResult = CtrlDesignDataExecutor.execute(qingContext,model,executeParams,logMap,0,-1,false,null);
			return (ResultSet)mapResult.get("6xx8xxRowset");
		} catch (Exception e) {
			throw new RptDataExeException(e);
		} 
	}
	
	/**
	 * Builds a fresh, insertion-ordered map of default list parameters, then applies default
	 * processing to each parameter in list order, passing the full list and that map to each call.
	 */
	private void processDefault(QingContext qingContext,
			List<DesignParameter> parameters) throws CtrlReportException {
		Map<String,DesignParameter> mapDesignParameter = new LinkedHashMap<String,DesignParameter>();
		RunReportParam.putDefalutListParamsMap(qingContext, mapDesignParameter);
        for (DesignParameter parameter : parameters) {
            RunReportParam.processDefaultValue(qingContext, parameter, parameters, mapDesignParameter);
        }
	}

	/**
	 * JDBC columns are 1-based, so index 0 never appears. Names are upper-cased for
	 * case-insensitive lookup, and if two columns differ only in case the later one wins: columns
	 * "id" and "ID" map "ID" to 2.
	 */
	private Map<String,Integer> makeColumnIndexMap(ResultSetMetaData metaData) throws SQLException{
		int columnCount = metaData.getColumnCount();
		Map<String,Integer> nameIndexMap = new HashMap<String,Integer>(columnCount);
		for(int i = 1 ; i <= columnCount ; i++){
			nameIndexMap.put(metaData.getColumnName(i).toUpperCase(), i);
		}
		return nameIndexMap;
	}
	
	/**
	 * Turns the report's last-used filter scheme into the same JSON filter-value form that sources
	 * carry. It returns null when the publish record, the scheme or its content is missing.
	 */
	private String buildDefaultValues(QingContext qingContext,String publishId) throws AbstractQingIntegratedException, SQLException, IOException, XmlParsingException{
		PublishPO publishPO = getCommonPublishDomain(qingContext).loadPublishInfo(publishId);
		if (publishPO==null) {
			return null;
		}
		String filterValues = null;
		ExtFilterScheme lastUseFilterScheme = getFilterSchemeDomain(qingContext).findLastUseFilterScheme(publishPO.getTagId());
		if (lastUseFilterScheme == null){
			return filterValues;
		}
		String filterXml = lastUseFilterScheme.getContent();
		if (StringUtils.isEmpty(filterXml)){
			return filterValues;
		}
		byte[] filterBytes = filterXml.getBytes("utf-8");
		ByteArrayInputStream inputStream = new ByteArrayInputStream(filterBytes);
		IXmlElement fieldsNode =  XmlUtil.loadRootElement(inputStream);
		List<IXmlElement> children = fieldsNode.getChildren();
		List<RptFilterValue> filterValueList = new ArrayList<RptFilterValue>(children.size());
		// Only children named "field" become filter values; any other element under the root is
		// skipped.
		for (IXmlElement child :children){
			if (!"field".equals(child.getName())){
				continue;
			}
			RptFilterValue filterValue = new RptFilterValue();
			String name = child.getAttribute("name");
			String dataType = child.getAttribute("dataType");
			filterValue.setParamName(name);
			// Throws NumberFormatException if the dataType attribute is missing or not numeric;
			// the caller wraps that in RptDataExeException. An unknown code just leaves the data
			// type unset.
			DesignDataType designDataType = DesignDataType.getDataType(Integer.parseInt(dataType));
			if (designDataType != null) {
				filterValue.setDataType(ExtFilterParamUtil.translateDataType(designDataType).name());
			}
			List<RptFilterValue.ParamValue> paramValues = new ArrayList<RptFilterValue.ParamValue>();
			String value = child.getAttribute("value");
			String valueAlias = child.getAttribute("valueAlias");
			// Value and alias lists are split on the same separator and paired by position. For
			// example, values "a" and "b" with aliases "x" and "y" give (a,x) and (b,y). If either
			// attribute is missing, the field is kept with an empty value list.
			if (value!=null && valueAlias!=null){
				String[] values = value.split("0xx1xx");
				String[] alias = valueAlias.split("0xx1xx");
				for (int i=0; i<values.length ; i++) {
					RptFilterValue.ParamValue paramValue = new RptFilterValue.ParamValue();
					paramValue.setValue(values[i]);
					paramValue.setText(alias[i]);
					paramValues.add(paramValue);
				}
			}
			filterValue.setParamVars(paramValues);
			filterValueList.add(filterValue);
		}		
		filterValues = JsonUtil.encodeToString(filterValueList);
		return filterValues;	
	}

	/**
	 * Builds one row in the order of the entity's output properties. A property whose upper-cased
	 * name has no matching column, or whose value is SQL null, stays null in that slot; for
	 * example, property "amount" reads column "AMOUNT".
	 */
	private static Object[] getOutputData(ResultSet resultSet,RuntimeEntity runtimeEntity,Map<String,Integer> nameIndexMap,boolean isPreview) throws SQLException{
		if (resultSet == null) {
			return new Object[0];
		}
		List<RuntimeProperty> outputProperties = runtimeEntity.getOutputProperties();
		int columnSize = outputProperties.size();
		Object[] oneRowData = new Object[columnSize];
		for (int columnIndxe = 0; columnIndxe<columnSize ;columnIndxe++) {
			RuntimeProperty property = outputProperties.get(columnIndxe);
			Integer index = nameIndexMap.get(property.getName().toUpperCase());
			if (index != null && index.intValue()>=1) {
				Object value = resultSet.getObject(index.intValue());
				if (value != null) {
					// In a preview only, Calendar and Date values become epoch milliseconds and
					// Long values become strings; extraction passes values through unchanged.
					if (isPreview){
						if(value instanceof Calendar) {
							value = ((Calendar)value).getTimeInMillis();
						}else if(value instanceof Date) {
							value = ((Date)value).getTime();
						}else if (value instanceof Long) {
							value = value.toString();
						}
					}
					oneRowData[columnIndxe] = value;
				}

			}
		}  
		return oneRowData;
	}
	/**
	 * Throws unless the current user may view the published report. Reports whose creator is the
	 * preset user require the preset-report manage permission. Every other report requires publish
	 * authorization on its record. Both denials use the same message key with different fallback
	 * texts, and a missing publish record fails in checkPublishExist first.
	 */
	private void checkPublishedStatus(QingContext qingContext,String publishId) throws AbstractQingIntegratedException, SQLException, PublishNotFoundException, ExtReportNoPermissionException{
		PublishPO publishPO = getCommonPublishDomain(qingContext).checkPublishExist(publishId);
		ExtReportVO extReportVO = getExtReportDao().loadExtReportByID(publishPO.getTagId());
		String creatorId = extReportVO.getCreatorId();
		String systemId = IntegratedHelper.getPresetUserId();
		String msg = null;
		if(!systemId.equals(creatorId)){
			boolean authRight = getCommonPublishDomain(qingContext).checkPublishAuthRight(publishPO);
			if(!authRight ) {
				msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),"reportNotPresetAuthorizedToView","您没有该发布记录的权限，请联系“管理员”进行授权。");
			}
		}else if(systemId.equals(creatorId) && !IntegratedHelper.checkExtReportPresetManagePermission(qingContext)) {
			msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),"reportNotPresetAuthorizedToView","您没有该预置报表的权限，请联系“管理员”进行授权。");
		}
		if(msg != null) {
			throw new ExtReportNoPermissionException(msg);
		}
	}

}
