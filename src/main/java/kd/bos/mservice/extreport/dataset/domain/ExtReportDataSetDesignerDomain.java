/*
 * Serves the report data set designer: it loads a stored data set definition into a model, runs
 * model checks, derives output columns by executing the data set and normalising their aliases,
 * then serialises and saves the model. It also answers designer lookups for data sources, tables,
 * fields, entities and system variables. Most model operations first turn a data set id into a
 * DataSetVO through loadDataSetInfo, which also enforces the preset-data-set permission, then wrap
 * the model in a DataSetModelBO carrying this object's context, transaction manager and executor.
 * Those three collaborators are shared state, handed on to lazily created helper domains and to
 * the checker chain. Saving follows a fixed order: check the model, recompute output columns in
 * rename mode, serialise to XML, persist, reload, then refresh the edit cache.
 */
package kd.bos.mservice.extreport.dataset.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.framework.sysvar.vo.SystemVariant;
import com.dornemex.bos.framework.sysvar.vo.SystemVariantDataType;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.common.systemvar.SystemVarType;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.data.domain.source.db.AbstractDBSourceJDBCAdapter;
import com.dornemex.bos.qing.data.domain.source.db.AbstractDBTableCreator;
import com.dornemex.bos.qing.data.domain.source.db.IConnectionFactory;
import com.dornemex.bos.qing.data.exception.AbstractDBSourceException;
import com.dornemex.bos.qing.data.exception.AbstractMacroException;
import com.dornemex.bos.qing.data.exception.AbstractSourceException;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.exception.UnSupportDataSourceException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;
import com.dornemex.bos.qing.data.model.designtime.source.SuperQuerySource;
import com.dornemex.bos.qing.data.model.runtime.Field;
import com.dornemex.bos.qing.data.model.runtime.Table;
import com.dornemex.bos.qing.data.model.vo.AbstractNode;
import com.dornemex.bos.qing.data.model.vo.FolderNode;
import com.dornemex.bos.qing.dbmanage.domain.DBConnectionDomain;
import com.dornemex.bos.qing.dbmanage.model.DBConnection;
import com.dornemex.bos.qing.dbmanage.model.DBConnectionPO;
import com.dornemex.bos.qing.macro.model.vo.PreviewData;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.MapUtils;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.common.util.ThreadLocalUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.db.DBRoute;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.DataSetModeCheckInfo;
import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.constant.DataSetType;
import kd.bos.mservice.extreport.dataset.constant.DataSourceType;
import kd.bos.mservice.extreport.dataset.constant.OutputColumnDataType;
import kd.bos.mservice.extreport.dataset.constant.SqlType;
import kd.bos.mservice.extreport.dataset.datasource.DataSetProcessor;
import kd.bos.mservice.extreport.dataset.datasource.param.ParamExecutor;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.ModelCacheUtil;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckerChain;
import kd.bos.mservice.extreport.dataset.model.check.impl.DataSourceCheckerFactory;
import kd.bos.mservice.extreport.dataset.model.entity.EntityHelper;
import kd.bos.mservice.extreport.dataset.model.entity.EntityMeta;
import kd.bos.mservice.extreport.dataset.model.entity.EntityPreviewData;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.DatSetModelFactory;
import kd.bos.mservice.extreport.dataset.model.po.OQLDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.SQLDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.outputcolumn.OutputColumn;
import kd.bos.mservice.extreport.dataset.model.vo.DataSourceCheckerVO;
import kd.bos.mservice.extreport.dataset.model.vo.DataSourceTableObjectVO;
import kd.bos.mservice.extreport.dataset.model.vo.DatasetModelVO;
import kd.bos.mservice.extreport.dataset.model.vo.FieldNode;
import kd.bos.mservice.extreport.dataset.model.vo.OutDBVO;
import kd.bos.mservice.extreport.designer.domain.DataSetDesignerDomain;
import kd.bos.mservice.extreport.designer.var.SystemVar;
import kd.bos.mservice.extreport.designer.var.VarAdapter;
import kd.bos.mservice.extreport.manage.domain.DataSetManageDomain;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.util.DataCenterUtil;
import kd.bos.mservice.qing.data.model.ERPCloudDBCenterSource;
import kd.bos.mservice.qing.util.IntegratedHelperImpl;
import kd.bos.mservice.qingshared.customservice.BizSourceConversionStrategyImpl;

/**
 * 报表自定义类 扩展后的api
 */
public class ExtReportDataSetDesignerDomain implements IDBAccessable, IQingContextable {
	/**
	 * Current user context; its user id is the owner for caches, permission checks and some data
	 * source lookups.
	 */
	private QingContext qingContext;
	private ITransactionManagement tx;
	private IDBExcuter dbExcuter;
	/**
	 * The four helper fields below start null and are built on first use by their getters, using
	 * the context, transaction manager and executor held at that moment.
	 */
	private DataSetDesignerDomain dataSetDesignerDomain;
	private DataSetManageDomain dataSetManageDomain;
	private DBConnectionDomain dbConnectionDomain;
	private DataSetModelCheckerChain dataSetModelCheckerChain;

	/**
	 * Replaces only this object's field; helpers that already exist keep the context they were
	 * built with, and the same holds for the two setters below.
	 */
	@Override
	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	@Override
	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;

	}

	@Override
	public void setTx(ITransactionManagement tx) {
		this.tx = tx;

	}

	/**
	 * Only stores the three collaborators; no helper is created here, so construction does no
	 * database work.
	 */
	public ExtReportDataSetDesignerDomain(QingContext qingContext, IDBExcuter dbExcuter, ITransactionManagement tx) {
		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
		this.tx = tx;
	}

	/**
	 * Built with the no-argument constructor and wired through setters, unlike the other helpers,
	 * which take the collaborators in their constructors.
	 */
	public DataSetDesignerDomain getDataSetDesignerDomain() {
		if (this.dataSetDesignerDomain == null) {
			this.dataSetDesignerDomain = new DataSetDesignerDomain();
			this.dataSetDesignerDomain.setDbExcuter(this.dbExcuter);
			this.dataSetDesignerDomain.setTx(this.tx);
			this.dataSetDesignerDomain.setQingContext(this.qingContext);
		}
		return this.dataSetDesignerDomain;
	}

	public DataSetManageDomain getDataSetManageDomain() {
		if (this.dataSetManageDomain == null) {
			this.dataSetManageDomain = new DataSetManageDomain(this.qingContext, this.tx, this.dbExcuter);
		}
		return this.dataSetManageDomain;
	}

	private DBConnectionDomain getDBConnectionDomain() {
		if (this.dbConnectionDomain == null) {
			this.dbConnectionDomain = new DBConnectionDomain(this.dbExcuter, this.tx, this.qingContext);
		}
		return this.dbConnectionDomain;
	}

	/**
	 * One chain instance is reused across checks, so its suspendable flag is whatever the latest
	 * private checkModel call set.
	 */
	private DataSetModelCheckerChain getDataSetModelCheckerChain() {
		if (this.dataSetModelCheckerChain == null) {
			this.dataSetModelCheckerChain = new DataSetModelCheckerChain(this.qingContext, this.tx, this.dbExcuter);
		}
		return this.dataSetModelCheckerChain;
	}

	/**
	 * 加载模型
	 *
	 * @param dataSetId
	 * @return
	 * @throws Exception
	 */
	public DatasetModelVO loadModel(String dataSetId) throws Exception {
		DatasetModelVO datasetModelVO = new DatasetModelVO();

		// initDataSetModel rejects unknown ids, and preset data sets the user may not manage,
		// before any check runs.
		AbstractDataSetModel dataSetModel = initDataSetModel(dataSetId);
		datasetModelVO.setDataSetModel(dataSetModel);

		// 加载模型默认进行结果字段改变的检查
		ThreadLocalUtil.set("colChangeCheck", Boolean.valueOf(true));
		// The thread-local flag is visible to the checkers only during this call and is removed
		// right after, so later checks on the same thread run without it.
		Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap = checkModel(dataSetId, dataSetModel);
		ThreadLocalUtil.remove("colChangeCheck");
		datasetModelVO.setCheckResult(checkResultMap);
		return datasetModelVO;
	}

	/**
	 * 保存模型
	 *
	 * @param dataSetId
	 * @param modelCacheId
	 * @param dataSetModel
	 * @throws Exception
	 */
	public AbstractDataSetModel saveModel(String dataSetId, String modelCacheId, AbstractDataSetModel dataSetModel)
			throws Exception {
		// Loaded directly rather than through loadDataSetInfo, so the preset permission check does
		// not apply at this step; it applies when the saved model is reloaded below.
		DataSetVO dataSetVO = getDataSetManageDomain().loadDataSet(dataSetId);
		if (dataSetVO == null) {
			throw new DataSetException(DataSetErrorCodeEnum.DATASET_NOT_FOUND_EXCEPTION);
		}
		// Runs the chain in suspendable mode; the map may hold several check types, iterated in
		// enum order because it is an EnumMap.
		Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkTypeSetMap = checkModel(
				initDataSetModelBO(dataSetVO, dataSetModel), true);

		// Only results other than AVAILABLE block the save: getErrorMessage drops AVAILABLE and
		// returns the first message left, so a map holding only AVAILABLE lets the save continue.
		if (MapUtils.isNotEmpty(checkTypeSetMap)) {
			String message = getErrorMessage(checkTypeSetMap);
			if (message != null) {
				throw new DataSetException(message, DataSetErrorCodeEnum.DATASET_CHECK_EXCEPTION);
			}
		}
		// Passing false selects rename mode, so illegal or duplicate aliases are rewritten instead
		// of thrown, and the data set is executed once more to read its column metadata.
		List<OutputColumn> outputColumnList = getOutputColumns(initDataSetModelBO(dataSetVO, dataSetModel), false);

		dataSetModel.setOutputColumns(outputColumnList);

		// The stored name replaces whatever name the client-sent model carries.
		dataSetModel.setDataSetName(dataSetVO.getDataSetName());

		// Serialised after the columns and name are replaced, so the saved XML holds the
		// recomputed columns.
		IXmlElement xmlNode = dataSetModel.toXml(this.qingContext, this.dbExcuter, this.tx);
		byte[] data = XmlUtil.toByteArray(xmlNode);

		ExtReportVO extReportVO = new ExtReportVO();
		extReportVO.setExtReportID(dataSetId);
		extReportVO.setExtReportName(dataSetVO.getDataSetName());
		extReportVO.setExtReportGroupID(dataSetVO.getDataSetGroupID());
		extReportVO.setDataSetType(dataSetVO.getType());
		extReportVO.setDescription(dataSetVO.getDescription());

		// saveOrUpdate receives the raw XML bytes and the current user as the saver.
		getDataSetManageDomain().saveOrUpdate(extReportVO, data, this.qingContext.getUserId());

		// 重新加载已保存的模型，并更新缓存
		dataSetModel = initDataSetModel(dataSetId);

		// Without a cache id the reloaded model is only returned; with one, that edit cache entry
		// is overwritten with the reloaded model.
		if (StringUtils.isNotEmpty(modelCacheId)) {
			ModelCacheUtil.updateCacheModel(modelCacheId, dataSetModel);
		}
		return dataSetModel;
	}

	/**
	 * Removes the AVAILABLE entry from the caller's map itself, not from a copy, and returns null
	 * when nothing else is left, which saveModel treats as passing.
	 */
	private String getErrorMessage(Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkTypeSetMap) {
		if (checkTypeSetMap.containsKey(DataSetModelCheckType.AVAILABLE)) {
			checkTypeSetMap.remove(DataSetModelCheckType.AVAILABLE);
		}

		if (MapUtils.isNotEmpty(checkTypeSetMap)) {
			// Takes the first result of the first remaining type; which result comes first inside
			// a set depends on the set the checkers filled.
			return ((DataSetModelCheckResult) checkTypeSetMap.values().iterator().next().iterator().next())
					.getMessage();
		}
		return null;
	}

	/**
	 * 校验模型合法性
	 *
	 * @param dataSetId
	 * @param dataSetModel
	 * @return
	 * @throws Exception
	 */
	public Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkModel(String dataSetId,
			AbstractDataSetModel dataSetModel) throws Exception {
		// Non-suspendable run; building the BO loads the data set info first, so this also fails
		// for unknown ids or unpermitted preset data sets.
		return checkModel(initDataSetModelBO(dataSetId, dataSetModel), false);
	}

	private Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkModel(DataSetModelBO dataSetModelBO,
			boolean suspendable) throws Exception {
		// A fresh EnumMap per call; the chain fills it in place and it is returned even when
		// empty.
		Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResult = new EnumMap(DataSetModelCheckType.class);

		DataSetModelCheckerChain thisDataSetModelCheckerChain = getDataSetModelCheckerChain();

		// The flag is set on the shared chain before every run, so each call fixes the mode for
		// its own check.
		thisDataSetModelCheckerChain.setSuspendable(suspendable);
		thisDataSetModelCheckerChain.checkModel(dataSetModelBO, checkResult);
		return checkResult;
	}

	/**
	 * 检查是否具有数据中心权限
	 * 
	 * @param dataSetId
	 * @return
	 */
	public boolean checkDataCenterPermission(String dataSetId) {
		// Either condition suffices; the preset lookup runs only when the user lacks data-center
		// permission.
		return (getDataSetDesignerDomain().checkDBCenterPermissionByUserId(this.qingContext.getUserId())) || (
															getDataSetDesignerDomain().checkDataSetIsPreset(dataSetId));
	}

	/**
	 * 检查外库、数据中心及超清的数据源权限
	 * 
	 * @param appId
	 * @param dataSetId
	 * @return
	 * @throws IntegratedRuntimeException
	 */
	public DataSourceCheckerVO checkDataSourcePermission(String appId, String dataSetId)
			throws IntegratedRuntimeException {
		DataSourceCheckerVO dataSourceCheckerVO = new DataSourceCheckerVO();
		
		// 是否拥有外库授权
		boolean hasDBManagePerm = IntegratedHelper.checkDBManagePermission(this.qingContext, appId);
		dataSourceCheckerVO.setHasDBManagePerm(hasDBManagePerm);
		
		// 是否拥有数据中心权限
		boolean hasDataCenterPerm = checkDataCenterPermission(dataSetId);
		dataSourceCheckerVO.setHasDataCenterPerm(hasDataCenterPerm);

		// 是否拥有超清schema
		Map<String, String> schemas = null;
		// Any failure while fetching super query schemas is absorbed into flags, so this part
		// never throws; the two checks above can still throw.
		try {
			schemas = getSuperQuerySchemaList();
			dataSourceCheckerVO.setSchemas(schemas);
			// A null or empty schema map counts as having no super query schema.
			dataSourceCheckerVO.setHasSuperQuerySchema(MapUtils.isNotEmpty(schemas));
		} catch (AbstractQingException e) {
			// 未拥有超清schema权限
			dataSourceCheckerVO.setHasSuperQuerySchema(false);
			// This error code is the only one that marks super query as not deployed; any other
			// AbstractQingException just clears the schema flag.
			if (e.getErrorCode() == 3201007) {
				// 超清未部署
				dataSourceCheckerVO.setSuperQueryNotDeployed(true);
			}
		} catch (Exception ignore) {
			dataSourceCheckerVO.setHasSuperQuerySchema(false);
		}
		
		return dataSourceCheckerVO;
	}

	/**
	 * 获取外库数据源列表
	 * 
	 * @return
	 * @throws DataSetException
	 */
	public List<OutDBVO> getOutDBList() throws DataSetException {
		List<DBConnection> dbConnections = null;
		try {
			// Any loading error is wrapped in a DataSetException.
			dbConnections = getDBConnectionDomain().loadDBConnections(qingContext.getUserId());
		} catch (Exception e) {
			throw new DataSetException(e);
		}
		List<OutDBVO> outDBList = new ArrayList(dbConnections.size());

		// Serial numbers count only entries actually added: a skipped connection does not consume
		// one, so three connections with the middle one skipped get serials 1 and 2.
		int serialNo = 1;
		for (DBConnection dbConnection : dbConnections) {
			OutDBVO outDBVO = new OutDBVO();
			outDBVO.setName(dbConnection.getName());
			outDBVO.setId(dbConnection.getId());
			AbstractSource source = dbConnection.getDbSource();
			if (source instanceof DBSource) {
				DBSource dbsource = (DBSource) source;
				DBSource.DBType type = dbsource.getDbType();
				String dbTypeStr = getDBTypeStr(type);
				// DB types with no label in getDBTypeStr leave the connection out of the list
				// altogether.
				if (StringUtils.isEmpty(dbTypeStr)) {
					continue;
				}
				outDBVO.setDbType(dbTypeStr);
				// Host, port and database name joined by colons, e.g. host db1, port 1521 and
				// database rpt give db1:1521:rpt.
				outDBVO.setAddress(
						dbsource.getDbAddress() + ":" + dbsource.getDbPort() + ":" + dbsource.getDbName());
				outDBVO.setUserName(dbsource.getUserName());
			} else if (source instanceof SuperQuerySource) {
				SuperQuerySource dataSource = (SuperQuerySource) source;
				outDBVO.setDbType("superQuery");
				outDBVO.setAddress(dataSource.getDbAddress());
				outDBVO.setUserName(dataSource.getUserName());
			} 
			outDBVO.setSerialNo(serialNo++);
			outDBList.add(outDBVO);
		}
		return outDBList;
	}

	/**
	 * 校验外库数据源权限是否还存在
	 * 
	 * @param name
	 * @throws AbstractQingIntegratedException
	 * @throws SQLException
	 * @throws DataSetException 
	 */
	public void checkOutDBByName(String name)
			throws AbstractQingIntegratedException, SQLException, DataSetException {
		// Only the two result codes below raise errors, each with the #1 placeholder replaced by
		// the connection name; any other result returns normally.
		int result = getDataSetDesignerDomain().checkDataSourceTouchable(qingContext.getUserId(), name);
		if (result == 8099002) {
			String message = DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION1.getMessage().replace("#1",name);
			throw new DataSetException(message,DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION1);
		}
		if (result == 8099007) {
			String message = DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION2.getMessage().replace("#1",name);
			throw new DataSetException(message,DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION2);
		}
	}

	/**
	 * 获取超清schema列表
	 * 
	 * @return
	 * @throws AbstractSourceException
	 * @throws AbstractQingIntegratedException
	 */
	public Map<String, String> getSuperQuerySchemaList()
			throws AbstractSourceException, AbstractQingIntegratedException {
		// A SuperQuerySource with no schema set is the template for the JDBC source, and the
		// adapter gets a connection factory for that source before it is asked for schemas.
		DBSource dbSource = DataCenterUtil.createDBSource(new SuperQuerySource());
		AbstractDBSourceJDBCAdapter jdbcAdapter = AbstractDBSourceJDBCAdapter.newInstance(dbSource);
		jdbcAdapter.setConnectionFactory(BizSourceConversionStrategyImpl.createConnFactory(dbSource));
		Map<String, String> schemas = jdbcAdapter.getUsableSchemas(qingContext,dbSource);
		return schemas;
	}

	public AbstractNode getUsableEntities() throws DataSetException {
		return EntityHelper.getUsableEntities(qingContext.getUserId());
	}

	public EntityPreviewData getEntityPreviewData(String tableName) throws DataSetException {
		// tableName is a path whose segments are separated by the character with code 1; the
		// entity name is the third segment, e.g. segments app, group, orders give orders, and a
		// shorter path yields null.
		String[] path = StringUtils.split(tableName, (char) 1);
		if (path.length > 2) {
			return EntityHelper.queryEntityData(path[2], false);
		}
		return null;
	}

	public long getEntityDataCount(String tableName) throws DataSetException {
		// Same path rule as getEntityPreviewData, but the query passes true and only its total row
		// count is returned; a shorter path gives 0.
		String[] path = StringUtils.split(tableName, (char) 1);
		if (path.length > 2) {
			EntityPreviewData entityPreviewData = EntityHelper.queryEntityData(path[2], true);
			return entityPreviewData.getTotalRowCount();
		}
		return 0L;
	}

	public DataSourceTableObjectVO getUsableTableObject(String dataSetId, AbstractDataSetModel dataSetModel)
			throws AbstractQingException, SQLException, XmlParsingException, IOException {
		DataSetType dataSetType = dataSetModel.getDataSetType();
		DataSourceType dataSourceType = null;
		String dataSourceName = null;
		DataSourceTableObjectVO tableObject = new DataSourceTableObjectVO();
		DataSetModelBO dataSetModelBO = initDataSetModelBO(dataSetId, dataSetModel);
		// Runs before either branch, so permission failures surface with the data source name in
		// the message, while a rejected-execution error is ignored.
		checkDataSource(dataSetModelBO);
		if (DataSetType.OQL_DATA_SET == dataSetType) {
			OQLDataSetModel oqlDataSetModel = (OQLDataSetModel) dataSetModel;
			dataSourceName = oqlDataSetModel.getEntityName();
			// The alias starts as the entity name and becomes the first child node's display name
			// when the entity has child nodes.
			tableObject.setDataSourceNameAlias(dataSourceName);
			EntityMeta entityMeta = EntityHelper.getEntityMeta(dataSourceName);
			FolderNode root = entityMeta.getTableNode();
			tableObject.setTableNode(root);
			if (CollectionUtils.isNotEmpty(root.getChildren())) {
				tableObject.setDataSourceNameAlias(((AbstractNode) root.getChildren().get(0)).getDisplayName());
			}

		} else if (DataSetType.SQL_DATA_SET == dataSetType) {
			SQLDataSetModel sqlDataSetModel = (SQLDataSetModel) dataSetModel;
			dataSourceType = sqlDataSetModel.getDataSourceType();
			dataSourceName = sqlDataSetModel.getDataSourceName();
			tableObject.setDataSourceNameAlias(dataSourceName);
			// The source is resolved with the data set creator as owner, not the current user.
			AbstractSource source = getSource(dataSourceType, dataSourceName, dataSetModelBO.getCreatorId());
			DBSource dbSource = getDBSource(source);
			// For data-center sources the alias becomes cloud name and app name joined by a slash,
			// but only when app info exists for the name.
			if ((Object) source instanceof ERPCloudDBCenterSource) {
				AppInfo appInfo = AppMetadataCache.getAppInfo(dataSourceName);
				if (appInfo != null) {
					String appName = appInfo.getName().getLocaleValue();
					String cloudName = IntegratedHelperImpl.getCloudNameById(appInfo.getCloudId());
					tableObject.setDataSourceNameAlias(cloudName + "/" + appName);
				}
			} else if (((source instanceof SuperQuerySource)) && (dataSourceType == DataSourceType.SUPER_QUERY)) {
				Map<String, String> schemaList = getSuperQuerySchemaList();
				tableObject.setDataSourceNameAlias((String) schemaList.get(dataSourceName));
			}
			AbstractDBSourceJDBCAdapter jdbcAdapter = getDBSourceJDBCAdapter(source, dbSource);
			AbstractNode node = jdbcAdapter.getUsableEntities(this.qingContext, dbSource);
			// A result that is not a FolderNode is dropped and the table node stays unset.
			if ((node instanceof FolderNode)) {
				tableObject.setTableNode(node);
			}
		}
		// A type that stays null, such as the data source type for OQL data sets, is sent as -1.
		tableObject.setDataSetType(dataSetType == null ? -1 : dataSetType.getValue().intValue());
		tableObject.setDataSourceType(dataSourceType == null ? -1 : dataSourceType.getType());
		tableObject.setDataSourceName(dataSourceName);
		return tableObject;
	}

	/**
	 * 校验sql数据集所用数据源的连接
	 *
	 * @param dataSetModelBO
	 * @throws AbstractQingIntegratedException
	 * @throws SQLException
	 * @throws ModelParseException
	 * @throws XmlParsingException
	 * @throws IOException
	 * @throws AbstractSourceException
	 */
	public void checkOutDBConnection(DataSetModelBO dataSetModelBO)
			throws AbstractQingIntegratedException, SQLException, ModelParseException, XmlParsingException,
			IOException, AbstractSourceException {
		// The cast requires an SQL data set model; the source is resolved with the creator as
		// owner and checkConnection runs on an adapter built for it.
		SQLDataSetModel sqlDataSetModel = (SQLDataSetModel) dataSetModelBO.getDataSetModel();
		DataSourceType dataSourceType = sqlDataSetModel.getDataSourceType();
		String dataSourceName = sqlDataSetModel.getDataSourceName();

		AbstractSource source = getSource(dataSourceType, dataSourceName, dataSetModelBO.getCreatorId());
		DBSource dbSource = getDBSource(source);
		AbstractDBSourceJDBCAdapter jdbcAdapter = getDBSourceJDBCAdapter(source, dbSource);
		jdbcAdapter.checkConnection(this.qingContext, dbSource);
	}

	public List<AbstractNode> getTableFields(DataSetType dataSetType, DataSourceType dataSourceType,
			String dataSourceName, List<String> tableNames) throws AbstractQingIntegratedException, SQLException,
			ModelParseException, XmlParsingException, IOException, UnSupportDataSourceException, AbstractMacroException,
			AbstractDBSourceException {
		// Only SQL data sets return fields; other types get an immutable empty list. Sources
		// resolve with the current user as owner here, unlike the model-based methods that use the
		// creator.
		if (DataSetType.SQL_DATA_SET == dataSetType) {
			AbstractSource source = getSource(dataSourceType, dataSourceName, this.qingContext.getUserId());
			DBSource dbSource = getDBSource(source);
			AbstractDBSourceJDBCAdapter jdbcAdapter = getDBSourceJDBCAdapter(source, dbSource);

			// One folder node per requested table, in request order; an empty tableNames gives an
			// empty list.
			List<AbstractNode> roots = new ArrayList(tableNames.size());
			for (String tableName : tableNames) {
				// Each table name goes to a table creator that reads the table structure through
				// the adapter's connection.
				AbstractDBTableCreator dbTableCreator = jdbcAdapter.createDBTableCreator(dbSource, tableName);
				Table qingTable = dbTableCreator.getTablePeer(this.qingContext);

				FolderNode root = new FolderNode();
				root.setName(tableName);

				List<Field> qingTableFields = qingTable.getFields();
				// Regular fields come first, followed by the table's other fields, in one list.
				qingTableFields.addAll(qingTable.getOtherFields());
				if (!qingTableFields.isEmpty()) {
					for (Field qingField : qingTableFields) {
						String qingFieldName = qingField.getName();
						FieldNode fieldNode = new FieldNode();
						fieldNode.setTableName(tableName);
						fieldNode.setName(qingFieldName);
						// The field name serves as name, display name and comment alike, and the
						// type is the raw database type.
						fieldNode.setDisplayName(qingFieldName);
						fieldNode.setCommentInfo(qingFieldName);
						fieldNode.setType(qingField.getRawDataType());
						root.addChild(fieldNode);
					}
				}
				roots.add(root);
			}
			return roots;
		}
		return Collections.emptyList();
	}

	/**
	 * 获取结果字段列表
	 *
	 * @param dataSetId
	 * @param dataSetModel
	 * @param isNeedCheck
	 * @return
	 * @throws Exception
	 */
	public DatasetModelVO getOutputColumns(String dataSetId, AbstractDataSetModel dataSetModel,
			boolean isNeedCheck) throws Exception {
		DataSetModelBO dataSetModelBO = initDataSetModelBO(dataSetId, dataSetModel);
		// 先检查数据源
		if (isNeedCheck) {
			checkDataSource(dataSetModelBO);
		}
		// Always called in rename mode, so illegal or duplicate aliases are rewritten rather than
		// reported.
		DatasetModelVO datasetModelVO = getOutputColumns(dataSetModelBO, false, true);

		AbstractDataSetModel dirtyModel = datasetModelVO.getDataSetModel();
		// Only the recomputed output columns are copied onto the caller's model, and that model is
		// the one the returned VO carries.
		dataSetModel.setOutputColumns(dirtyModel.getOutputColumns());

		datasetModelVO.setDataSetModel(dataSetModel);

		return datasetModelVO;
	}

	/**
	 * Executes the data set with parameters prepared by ParamExecutor plus the built-in ones,
	 * reads the result set metadata, and builds one output column per result column. Aliases of
	 * the model's current columns are kept by column name, and new columns start from their own
	 * name. isThrow makes an illegal alias fail at once, isReName rewrites it, and with both false
	 * the problem is recorded as an OUTPUT_COLUMN check result. The new list replaces the model's
	 * columns.
	 */
	public DatasetModelVO getOutputColumns(DataSetModelBO dataSetModelBO, boolean isThrow, boolean isReName)
			throws Exception {
		AbstractDataSetModel dataSetModel = dataSetModelBO.getDataSetModel();
		DatasetModelVO datasetModelVO = new DatasetModelVO();
		datasetModelVO.setDataSetModel(dataSetModel);
		List<OutputColumn> modelOutputColumns = dataSetModel.getOutputColumns();
		Map<String, OutputColumn> mapNameModelOutputColumns = new HashMap(8);
		Set<String> allAlias = new HashSet(8);

		if (CollectionUtils.isNotEmpty(modelOutputColumns)) {
			for (OutputColumn modelOutputColumn : modelOutputColumns) {
				// If two existing columns share a name, the later one's alias wins.
				mapNameModelOutputColumns.put(modelOutputColumn.getName(), modelOutputColumn);
			}
		}
		DataSetType dataSetType = dataSetModel.getDataSetType();

		List<ParameterBO> parameterBOList = dataSetModelBO.getParameterBOList();
		Map<String, ParameterBO> executeParams = ParamExecutor.emptyDefaultValue(parameterBOList);
		boolean isRun = false;
		// isRun is false both here and for processDataSet below.
		ParamExecutor.addInnerDefaultParams(this.qingContext, executeParams, isRun);

		ResultSet resultSet = DataSetProcessor.processDataSet(this.qingContext, this.dbExcuter, this.tx,
				dataSetModelBO, executeParams, 0, isRun);
		ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
		// JDBC metadata indexes are 1-based, hence i + 1 below.
		int count = resultSetMetaData.getColumnCount();
		List<OutputColumn> outputColumnList = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			OutputColumn column = new OutputColumn();
			String name = resultSetMetaData.getColumnName(i + 1);
			column.setName(name);
			String toCheckAlias;
			if (DataSetType.OQL_DATA_SET == dataSetType) {
				if (mapNameModelOutputColumns.containsKey(name)) {
					column.setAlias(((OutputColumn) mapNameModelOutputColumns.get(name)).getAlias());
				} else {
					column.setAlias(name);
				}
				// For OQL, dots are stripped only for the validity test, so an alias such as
				// order.amount passes while the stored alias keeps its dot.
				toCheckAlias = column.getAlias().replace(".", "");
			} else {
				if (mapNameModelOutputColumns.containsKey(name)) {
					column.setAlias(((OutputColumn) mapNameModelOutputColumns.get(name)).getAlias());
				} else {
					// A new SQL column name longer than 32 characters gives an alias of its first
					// 32; the column name itself is not shortened.
					column.setAlias(name.length() > 32 ? name.substring(0, 32) : name);
				}
				toCheckAlias = column.getAlias();
			}
			// 表达式规则: 支持中文、字母、数字或者下划线，不能数字开头
			if (!Pattern.matches("^([一-龥a-zA-Z_])[一-龥a-zA-Z0-9_]*$", toCheckAlias)) {
				String code = DataSetModeCheckInfo.OUTPUT_COLUMNS_NAME_EXP.getCode();
				String message = column.getAlias() + ":"
						+ MserviceRptMessages.getMLS("nameRules", "名称只能由汉字、字母、数字或下划线组成，且不能以数字开头");
				
				// isThrow is checked first, so it wins when both flags are true.
				if (isThrow) {
					throw new DataSetException(message, Integer.parseInt(code));
				}
				if (isReName) {
					String newName = getNewOutputColumnNameAlias(column.getAlias(), allAlias, dataSetType);
					column.setAlias(newName);
				} else {
					// In report mode the illegal alias is kept and still goes through the
					// duplicate check below.
					datasetModelVO.addCheckResult(DataSetModelCheckType.OUTPUT_COLUMN,
							new DataSetModelCheckResult(code, message));
				}
			}
			// 不允许重名
			if (allAlias.contains(column.getAlias())) {
				String newName = getNewOutputColumnNameAlias(column.getAlias(), allAlias, dataSetType);
				column.setAlias(newName);
			}
			allAlias.add(column.getAlias());

			int columnType = resultSetMetaData.getColumnType(i + 1);
			// The JDBC type code is mapped to the column's data type.
			OutputColumnDataType columnDataType = OutputColumnDataType.fromJdbcType(columnType);
			column.setDataType(columnDataType);
			outputColumnList.add(column);
		}
		dataSetModel.setOutputColumns(outputColumnList);
		return datasetModelVO;
	}

	private String getNewOutputColumnNameAlias(String alias, Set<String> allAlias, DataSetType dataSetType)
			throws DataSetException {
		// Derives a legal, unused alias. An illegal first character is overwritten, not prefixed,
		// so 9a-b becomes _a-b, then _a_b after the replacement below.
		boolean isBeginIllegal = !Pattern.matches("^[一-龥a-zA-Z_].*", alias);
		if (isBeginIllegal) {
			alias = "_" + alias.substring(1);
		}
		boolean isNeedCheckLen = false;
		String patternStr;
		// OQL aliases may keep dots and have no length cap; SQL aliases allow only letters,
		// digits, underscores and the CJK range, and are cut to 32 characters.
		if (DataSetType.OQL_DATA_SET == dataSetType) {
			patternStr = "[^\\u4e00-\\u9fa5A-Za-z0-9_.]";
		} else {
			patternStr = "[^\\u4e00-\\u9fa5A-Za-z0-9_]";
			isNeedCheckLen = true;
		}
	
		alias = alias.replaceAll(patternStr, "_");
		// 连续重复的下划线替换为一个
		alias = alias.replaceAll("_+", "_");
		if ((isNeedCheckLen) && (alias.length() > 32)) {
			alias = alias.substring(0, 32);
		}
		// Suffixes count upward from 0 until the alias is not in allAlias, e.g. _a_b taken gives
		// _a_b0, and if that is taken too, _a_b1.
		int count = 0;
		String basicAlias = alias;
		while (allAlias.contains(alias)) {
			// Once a candidate reaches 32 characters, the base is trimmed so base plus the count's
			// digits fits 32; e.g. at count 10 the base is cut to 30 characters.
			if ((isNeedCheckLen) && (alias.length() >= 32)) {
				basicAlias = alias.substring(0, 32 - String.valueOf(count).length());
			}
			alias = basicAlias + count;
			// The loop throws as soon as the counter reaches 999, right after the suffix-998
			// candidate is built and before it is tested.
			if (++count >= 999) {
				// 表达式规则: 支持中文、字母、数字或者下划线，不能数字开头
				String code = DataSetModeCheckInfo.OUTPUT_COLUMNS_NAME_EXP.getCode();
				String message = alias + ":"
						+ MserviceRptMessages.getMLS("nameRules", "名称只能由汉字、字母、数字或下划线组成，且不能以数字开头");
				throw new DataSetException(message, Integer.parseInt(code));
			}
		}
		return alias;
	}

	public List<OutputColumn> getOutputColumns(DataSetModelBO dataSetModelBO, boolean isThrowElseReName)
			throws Exception {
		// The flag picks exactly one mode: true throws on the first illegal alias and false
		// renames, so the report-only mode is not reachable through this overload.
		return getOutputColumns(dataSetModelBO, isThrowElseReName, !isThrowElseReName).getDataSetModel()
				.getOutputColumns();
	}

	public void checkDataSource(String dataSetId, AbstractDataSetModel dataSetModel) throws DataSetException {
		// Builds the BO from stored metadata around the given model, so unknown ids and preset
		// permission fail before the data source check.
		DataSetModelBO dataSetModelBO = initDataSetModelBO(dataSetId, dataSetModel);
		checkDataSource(dataSetModelBO);
	}

	private void checkDataSource(DataSetModelBO dataSetModelBO) throws DataSetException {
		try {
			// Translates checker errors: permission-1 and not-exist become permission-1,
			// permission-2 and no-permission become permission-2, each with the data source name
			// in place of #1. A rejected-execution error is swallowed, and any other error is
			// rethrown unchanged.
			DataSourceCheckerFactory.checkDataSource(this.qingContext, this.tx, this.dbExcuter, dataSetModelBO);
		} catch (DataSetException e) {
			if (e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION1.getCode()
					|| e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NOT_EXIST_EXCEPTION.getCode()) {
				// These branches cast the model to SQLDataSetModel to read the data source name.
				String dataSourceName = ((SQLDataSetModel) dataSetModelBO.getDataSetModel()).getDataSourceName();
				String message = DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION1.getMessage()
						.replace("#1",dataSourceName);
				throw new DataSetException(message,DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION1);
			} else if ((e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION2.getCode())
					|| (e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NO_PERMISSION_EXCEPTION.getCode())) {
				String dataSourceName = ((SQLDataSetModel) dataSetModelBO.getDataSetModel()).getDataSourceName();
				String message = DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION2.getMessage()
						.replace("#1",dataSourceName);
				throw new DataSetException(message,DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION2);
			} else if (e.getErrorCode() == DataSetErrorCodeEnum.DATA_SET_REJECT_EXEC_EXCEPTION.getCode()) {
				return;
			}
			throw e;
		}
	}

	/**
	 * A fresh adapter per call, chosen by the DBSource, whose connection factory is built from the
	 * original source rather than from the derived DBSource.
	 */
	private AbstractDBSourceJDBCAdapter getDBSourceJDBCAdapter(AbstractSource source, DBSource dbSource)
			throws UnSupportDataSourceException {
		AbstractDBSourceJDBCAdapter jdbcAdapter = null;

		jdbcAdapter = AbstractDBSourceJDBCAdapter.newInstance(dbSource);

		IConnectionFactory connFactory = AbstractDBSourceJDBCAdapter.createConnFactoryBySource(source);

		jdbcAdapter.setConnectionFactory(connFactory);

		return jdbcAdapter;
	}

	/**
	 * Resolves a source by type: DATA_CENTER by exact name; SUPER_QUERY as a new source with the
	 * name as schema and creatorId as owner. Any other type, null included, goes through the
	 * stored connection of that name, and the method returns null if there is none.
	 */
	public AbstractSource getSource(DataSourceType dataSourceType, String dataSourceName, String creatorId)
			throws AbstractQingIntegratedException, SQLException, ModelParseException, XmlParsingException,
			IOException {
		AbstractSource source = null;
		Object o;
		if (DataSourceType.DATA_CENTER == dataSourceType) {
			o = DataCenterUtil.createDBCenterSourceByExactName(dataSourceName);
		} else if (DataSourceType.SUPER_QUERY == dataSourceType) {
			o = new SuperQuerySource();
			((SuperQuerySource) o).setSchema(dataSourceName);
			((SuperQuerySource) o).setOwnerId(creatorId);
		} else {
			DBConnectionPO connectionPO = getDBConnectionDomain().loadDBConnectionByDBName(dataSourceName);
			if (connectionPO == null) {
				return null;
			}
			DBConnection connection = connectionPO.toDBConnection();
			o = connection.getDbSource();
			// A stored super query connection gets its own creator as owner, not creatorId.
			if ((o instanceof SuperQuerySource)) {
				((SuperQuerySource) o).setOwnerId(connection.getCreatorId());
			}
		}
		return (AbstractSource) o;
	}

	private DBSource getDBSource(AbstractSource source) {
		// The DBSource derived here is what picks the JDBC adapter and what the adapter queries.
		return AbstractDBSourceJDBCAdapter.createDBSourceBySource(source);
	}

	/**
	 * Resolves the database type of an SQL model: DATA_CENTER through the app's DB route, OUT_DB
	 * from the stored connection, and SUPER_QUERY or USER_SUPER_QUERY as FLYDB; any other type
	 * yields null.
	 */
	public DBSource.DBType getDBType(DataSetModelBO modelBO) throws AbstractQingIntegratedException, SQLException,
			ModelParseException, XmlParsingException, IOException {
		DBSource.DBType dbType = null;
		SQLDataSetModel model = (SQLDataSetModel) modelBO.getDataSetModel();

		DataSourceType dataSourceType = model.getDataSourceType();
		String sourceName = model.getDataSourceName();
		if (dataSourceType == DataSourceType.DATA_CENTER) {
			AppInfo appInfo = AppMetadataCache.getAppInfo(sourceName);
			String sourceDbRoute = appInfo.getDbRoute();
			DBRoute dbRoute = DBRoute.of(sourceDbRoute);
			dbType = BizSourceConversionStrategyImpl.getDbType(dbRoute);
		} else if (dataSourceType == DataSourceType.OUT_DB) {
			AbstractSource source = getSource(dataSourceType, sourceName, modelBO.getCreatorId());
			// An OUT_DB connection of neither kind, or a missing one, leaves dbType null; a super
			// query connection counts as FLYDB.
			if ((source instanceof DBSource)) {
				dbType = ((DBSource) source).getDbType();
			} else if ((source instanceof SuperQuerySource)) {
				dbType = DBSource.DBType.FLYDB;
			}
		} else if ((dataSourceType == DataSourceType.SUPER_QUERY)
				|| (dataSourceType == DataSourceType.USER_SUPER_QUERY)) {
			dbType = DBSource.DBType.FLYDB;
		}
		return dbType;
	}

	/**
	 * Maps a DB type to its display label; a type not listed returns null, which getOutDBList uses
	 * to skip a connection.
	 */
	private String getDBTypeStr(DBSource.DBType dbType) {
		switch (dbType) {
		case ORACLE:
			return "ORACLE";
		case SQLSERVER:
			return "SQL Server";
		case MYSQL:
			return "MySQL";
		case DB2:
			return "DB2";
		case DM:
			return "DM";
		case POSTGRESQL:
			return "Postgre SQL";
		case GREENPLUM:
			return "Greenplum";
		}
		return null;
	}

	/**
	 * 加载数据集
	 *
	 * @param groupID
	 * @param groupName
	 * @param dataSetID
	 * @param dbsourcename
	 * @param userID
	 * @return
	 * @throws AbstractQingIntegratedException
	 * @throws SQLException
	 */
	public DataSetVO loadDataSet(String groupID, String groupName, String dataSetID, String dbsourcename, String userID)
			throws AbstractQingIntegratedException, SQLException {
		// An empty userID falls back to the current user.
		if (StringUtils.isEmpty(userID)) {
			userID = this.qingContext.getUserId();
		}
		return getDataSetManageDomain().loadDataSet(groupID, groupName, dataSetID, dbsourcename, userID);
	}

	/**
	 * Any failure, a DataSetException included, is wrapped as a model initialisation error. The
	 * stored content is loaded by data set id, then an SQL model may get a missing DB type label
	 * filled in.
	 */
	public AbstractDataSetModel initDataSetModel(DataSetVO dataSetVO) throws DataSetException {
		try {
			DataSetType dataSetType = DataSetType.getDateSetType(dataSetVO.getType());
			AbstractDataSetModel dataSetModel = (AbstractDataSetModel) DatSetModelFactory.getDataSetModelImpl(dataSetType);
			getDataSetDesignerDomain().setModelContent(dataSetModel, dataSetVO.getDataSetID());
			return initDataSetDBType(dataSetModel, dataSetVO);
		} catch (Exception e) {
			throw new DataSetException(DataSetErrorCodeEnum.DATASET_MODEL_INITIALIZATION_EXCEPTION, e);
		}
	}

	private AbstractDataSetModel initDataSetDBType(AbstractDataSetModel dataSetModel, DataSetVO dataSetVO)
			throws AbstractQingIntegratedException, SQLException, ModelParseException, XmlParsingException,
			IOException {
		// The label is filled only when all hold: SQL model, no DB type yet, OUT_DB source, plain
		// SQL type, and a stored connection that is a DBSource, resolved with the creator as
		// owner.
		if ((dataSetModel instanceof SQLDataSetModel)) {
			SQLDataSetModel sqlDataSetModel = (SQLDataSetModel) dataSetModel;
			if ((sqlDataSetModel.getDBType() == null)
					&& (sqlDataSetModel.getDataSourceType() == DataSourceType.OUT_DB)
					&& (sqlDataSetModel.getSqlType() == SqlType.SQL)) {
				AbstractSource source = getSource(sqlDataSetModel.getDataSourceType(),
						sqlDataSetModel.getDataSourceName(), dataSetVO.getCreatorId());
				if ((source instanceof DBSource)) {
					DBSource.DBType dbType = ((DBSource) source).getDbType();
					sqlDataSetModel.setDBType(getDBTypeStr(dbType));
				}
			}
		}
		return dataSetModel;
	}

	/**
	 * Unlike the DataSetVO overload, a DataSetException from loading passes through unchanged, so
	 * not-found and preset-permission errors keep their codes.
	 */
	public AbstractDataSetModel initDataSetModel(String dataSetId) throws DataSetException {
		try {
			DataSetVO dataSetVO = loadDataSetInfo(dataSetId);
			return initDataSetModel(dataSetVO);
		} catch (DataSetException e) {
			throw e;
		} catch (Exception e) {
			throw new DataSetException(DataSetErrorCodeEnum.DATASET_MODEL_INITIALIZATION_EXCEPTION, e);
		}
	}

	/**
	 * Loads the stored model content and wraps it with the data set's id, name, creator and
	 * description.
	 */
	public DataSetModelBO initDataSetModelBO(DataSetVO dataSetVO) throws DataSetException {
		try {
			DataSetType dataSetType = DataSetType.getDateSetType(dataSetVO.getType());
			AbstractDataSetModel dataSetModel = (AbstractDataSetModel) DatSetModelFactory.getDataSetModelImpl(dataSetType);
			getDataSetDesignerDomain().setModelContent(dataSetModel, dataSetVO.getDataSetID());

			DataSetModelBO modelBO = new DataSetModelBO(dataSetModel, this.qingContext, this.tx, this.dbExcuter);
			modelBO.setDataSetID(dataSetVO.getDataSetID());
			modelBO.setDataSetName(dataSetVO.getDataSetName());
			modelBO.setCreatorId(dataSetVO.getCreatorId());
			modelBO.setDescription(dataSetVO.getDescription());
			
			return modelBO;
		} catch (Exception e) {
			throw new DataSetException(DataSetErrorCodeEnum.DATASET_MODEL_INITIALIZATION_EXCEPTION, e);
		}
	}

	public DataSetModelBO initDataSetModelBO(String dataSetId) throws DataSetException {
		try {
			DataSetVO dataSetVO = loadDataSetInfo(dataSetId);
			return initDataSetModelBO(dataSetVO);
		} catch (DataSetException e) {
			throw e;
		} catch (Exception e) {
			throw new DataSetException(DataSetErrorCodeEnum.DATASET_MODEL_INITIALIZATION_EXCEPTION, e);
		}
	}

	/**
	 * Wraps a caller-supplied model, such as one edited in the designer, instead of loading stored
	 * content; only the VO's metadata is copied onto the BO.
	 */
	public DataSetModelBO initDataSetModelBO(DataSetVO dataSetVO, AbstractDataSetModel dataSetModel)
			throws DataSetException {
		try {
			DataSetModelBO modelBO = new DataSetModelBO(dataSetModel, this.qingContext, this.tx, this.dbExcuter);
			modelBO.setDataSetID(dataSetVO.getDataSetID());
			modelBO.setDataSetName(dataSetVO.getDataSetName());
			modelBO.setCreatorId(dataSetVO.getCreatorId());
			modelBO.setDescription(dataSetVO.getDescription());
			return modelBO;
		} catch (Exception e) {
			throw new DataSetException(DataSetErrorCodeEnum.DATASET_MODEL_INITIALIZATION_EXCEPTION, e);
		}
	}

	/**
	 * Same as the DataSetVO overload after loadDataSetInfo, whose not-found and preset errors pass
	 * through unwrapped.
	 */
	public DataSetModelBO initDataSetModelBO(String dataSetId, AbstractDataSetModel dataSetModel)
			throws DataSetException {
		try {
			DataSetVO dataSetVO = loadDataSetInfo(dataSetId);
			return initDataSetModelBO(dataSetVO, dataSetModel);
		} catch (DataSetException e) {
			throw e;
		} catch (Exception e) {
			throw new DataSetException(DataSetErrorCodeEnum.DATASET_MODEL_INITIALIZATION_EXCEPTION, e);
		}
	}

	/**
	 * Builds the model from a given XML string instead of stored content; any failure is wrapped
	 * as an initialisation error.
	 */
	public DataSetModelBO initDataSetModelFromXml(String xmlString, DataSetVO dataSetVO) throws DataSetException {
		try {
			DataSetType dataSetType = DataSetType.getDateSetType(dataSetVO.getType());
			AbstractDataSetModel dataSetModel = (AbstractDataSetModel) DatSetModelFactory.getDataSetModelImpl(dataSetType);

			// Undoes escaped text before parsing: backslash-quote becomes a quote, backslash-n a
			// newline, backslash-t and backslash-r a space. Each pair of spaces then becomes one
			// in a single pass, so four spaces end up as two.
			xmlString = xmlString.replaceAll("\\\\\"", "\"").replaceAll("\\\\t", " ").replaceAll("\\\\n", "\n")
					.replaceAll("\\\\r", " ").replaceAll("  ", " ");

			// The string is encoded as UTF-8 bytes for the XML loader.
			ByteArrayInputStream contentInputStream = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));

			IXmlElement xmlNode = XmlUtil.loadRootElement(contentInputStream);
			dataSetModel.fromXml(xmlNode);
			DataSetModelBO modelBO = new DataSetModelBO(dataSetModel, this.qingContext, this.tx, this.dbExcuter);
			modelBO.setDataSetID(dataSetVO.getDataSetID());
			modelBO.setDataSetName(dataSetVO.getDataSetName());
			modelBO.setCreatorId(dataSetVO.getCreatorId());
			modelBO.setDescription(dataSetVO.getDescription());
			return modelBO;
		} catch (Exception e) {
			throw new DataSetException(DataSetErrorCodeEnum.DATASET_MODEL_INITIALIZATION_EXCEPTION, e);
		}
	}

	/**
	 * Fails with NOT_FOUND for unknown ids; a data set created by the preset user also requires
	 * preset manage permission.
	 */
	private DataSetVO loadDataSetInfo(String dataSetId)
			throws AbstractQingIntegratedException, SQLException, DataSetException {
		DataSetVO dataSetVO = getDataSetManageDomain().loadDataSet(dataSetId);
		if (dataSetVO == null) {
			throw new DataSetException(DataSetErrorCodeEnum.DATASET_NOT_FOUND_EXCEPTION);
		}
		String creatorId = dataSetVO.getCreatorId();
		if (IntegratedHelper.getPresetUserId().equals(creatorId)) {
			if (!getDataSetDesignerDomain().checkPresetManagePermission()) {
				throw new DataSetException(DataSetErrorCodeEnum.DATASET_NO_PRESET_PERMISSION);
			}
		}
		return dataSetVO;
	}

	/**
	 * 将内存中的模型缓存一份
	 *
	 * @param dataSetId
	 * @param model
	 * @return
	 */
	public String cacheDataSetModel(String dataSetId, AbstractDataSetModel model) {
		// The cache id combines a fixed edit prefix, the current user and the data set id, and
		// cacheModel's return value is handed back.
		String dataSetModelCacheId = ModelCacheUtil.getDataSetCacheId("qingrpt_ds_edit",
				this.qingContext.getUserId(), dataSetId);
		return ModelCacheUtil.cacheModel(dataSetModelCacheId, model);
	}

	/**
	 * 按搜索文本获取系统变量
	 *
	 * @param searchText
	 * @return
	 */
	public List<SystemVariant> loadSystemVar(String searchText) {
		List<SystemVariant> systemVariants = new ArrayList(1);

		// Results follow VarAdapter order. Matching is a case-insensitive substring test on name
		// or alias, so an empty searchText matches every variable; searchText must not be null.
		for (SystemVar systemVar : VarAdapter.getSystemVars()) {
			SystemVarType systemVarType = systemVar.getSystemVarType();
			// Collection-typed variables are reported as LIST, all others as STRING.
			SystemVariantDataType systemVariantDataType = systemVarType.isCollectionType()
					? SystemVariantDataType.LIST
					: SystemVariantDataType.STRING;

			if ((systemVar.getName().toLowerCase().contains(searchText.toLowerCase()))
					|| (systemVar.getAlias().toLowerCase().contains(searchText.toLowerCase()))) {
				systemVariants
						.add(new SystemVariant(systemVar.getName(), systemVar.getAlias(), systemVariantDataType));
			}
		}
		return systemVariants;
	}

	/**
	 * 获取系统变量所在页数以及总条数
	 *
	 * @param sysName
	 * @param pageSize
	 * @return
	 */
	public HashMap<String, Integer> loadSystemVarPageIndexByName(String sysName, int pageSize) {
		HashMap<String, Integer> resultMap = new HashMap();
		int index = 0;

		// Uses the unfiltered list; if sysName appears more than once the last position wins, and
		// if it is absent index stays 0, giving page 1.
		List<SystemVariant> result = loadSystemVar("");

		int sysSize = result.size();

		for (int i = 0; i < sysSize; i++) {
			SystemVariant macro = (SystemVariant) result.get(i);
			if (sysName.equals(macro.getName())) {
				index = i;
			}
		}
		// Page number is 1-based: index 25 with pageSize 10 gives 25 / 10 + 1 = 3; pageSize must
		// be positive.
		resultMap.put("index", Integer.valueOf(index / pageSize + 1));

		resultMap.put("count", Integer.valueOf(sysSize));

		return resultMap;
	}

	/**
	 * 按名称列表获取系统变量
	 *
	 * @param arrName
	 * @return
	 */
	public List<SystemVariant> loadSelectSysVarsByarrName(List<String> arrName) {
		List<SystemVariant> systemVariants = new ArrayList(1);

		// Result order follows arrName, so a name listed twice is added twice and unknown names
		// add nothing.
		for (int i = 0; i < arrName.size(); i++) {
			String sysName = (String) arrName.get(i);

			for (SystemVar systemVar : VarAdapter.getSystemVars()) {
				if (sysName.equals(systemVar.getName())) {
					SystemVarType systemVarType = systemVar.getSystemVarType();
					SystemVariantDataType systemVariantDataType = systemVarType.isCollectionType()
							? SystemVariantDataType.LIST
							: SystemVariantDataType.STRING;
					systemVariants.add(
							new SystemVariant(systemVar.getName(), systemVar.getAlias(), systemVariantDataType));
				}
			}
		}
		return systemVariants;
	}

	/**
	 * 获取全部系统变量(分页)
	 *
	 * @param pageSize
	 * @param targetPage
	 * @param searchText
	 * @return
	 */
	public Map<String, Object> loadSystemVar(Integer pageSize, Integer targetPage, String searchText) {
		Map<String, Object> result = new HashMap<>();
		List<SystemVariant> systemVariants = new ArrayList(1);
		List<SystemVariant> resultVariants = new ArrayList(pageSize.intValue());

		// Filters like loadSystemVar(String), then takes page targetPage, which is 1-based:
		// pageSize 10 and page 3 take indexes 20 to 29, fewer if the list ends earlier, and none
		// past its end.
		for (int i = 0; i < VarAdapter.getSystemVars().length; i++) {
			SystemVar systemVar = VarAdapter.getSystemVars()[i];
			SystemVarType systemVarType = systemVar.getSystemVarType();
			SystemVariantDataType systemVariantDataType = systemVarType.isCollectionType()
					? SystemVariantDataType.LIST
					: SystemVariantDataType.STRING;
			if ((systemVar.getName().toLowerCase().contains(searchText.toLowerCase()))
					|| (systemVar.getAlias().toLowerCase().contains(searchText.toLowerCase()))) {
				systemVariants
						.add(new SystemVariant(systemVar.getName(), systemVar.getAlias(), systemVariantDataType));
			}
		}
		int size = systemVariants.size();

		int count = (targetPage.intValue() - 1) * pageSize.intValue();
		for (; count < pageSize.intValue() * targetPage.intValue(); count++) {
			if (count < size) {
				resultVariants.add((SystemVariant) systemVariants.get(count));
			}
		}
		// totalRow is the filtered count, not the number of all variables.
		result.put("totalRow", Integer.valueOf(size));
		result.put("currentPage", targetPage);
		result.put("pageSize", pageSize);
		result.put("systemVar", resultVariants);
		return result;
	}

	/**
	 * 获取系统变量预览数据
	 *
	 * @param sysName
	 * @return
	 */
	public PreviewData previewDataSysVar(String sysName) {
		PreviewData previewData = new PreviewData();

		List<String> allColumnValuesList = new ArrayList(10);
		previewData.addField(sysName);
		SystemVar[] systemVars = VarAdapter.getSystemVars();
		for (SystemVar systemVar : systemVars) {
			// Matched by alias here, whereas the other lookups match by name; every variable with
			// that alias adds its values.
			if (systemVar.getAlias().equals(sysName)) {
				SystemVarType systemVarType = systemVar.getSystemVarType();
				if (systemVarType.isCollectionType()) {
					// A collection variable adds each non-null element as text; any other variable
					// adds its single string value.
					Collection<Object> values = (Collection) this.qingContext
							.getSystemVar(systemVarType);
					for (Object value : values) {
						if (value != null) {
							allColumnValuesList.add(value.toString());
						}
					}
				} else {
					allColumnValuesList.add(this.qingContext.getSystemVarStringValue(systemVarType));
				}
			}
		}

		// The total row count keeps the full number while rows are capped at 100, e.g. 250 values
		// give a total of 250 and 100 single-column rows.
		int totalCount = allColumnValuesList.size();
		previewData.setTotalRowCount(totalCount);
		int previewCount = totalCount;
		if (previewCount > 100) {
			previewCount = 100;
		}
		if (totalCount > 0) {
			for (int j = 0; j < previewCount; j++) {
				PreviewData.Row row = previewData.createRow();
				PreviewData.Column column = row.createColumn();
				column.setValue((String) allColumnValuesList.get(j));
			}
		}
		return previewData;
	}

	public void checkDataSetExist(String dataSetId)
			throws DataSetException, AbstractQingIntegratedException, SQLException {
		// Checks existence only, with a localised message; the preset permission is not checked
		// here.
		DataSetVO dataSetVO = getDataSetManageDomain().loadDataSet(dataSetId);
		if (dataSetVO == null) {
			String msg = MserviceRptMessages.getLangMessage(this.qingContext.getIi18nContext(),
					"theDatasetDoesNotExist", "该数据集不存在或已被删除。");
			throw new DataSetException(msg, DataSetErrorCodeEnum.DATASET_NOT_FOUND_EXCEPTION);
		}
	}
}
