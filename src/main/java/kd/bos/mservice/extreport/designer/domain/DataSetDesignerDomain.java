/*
 * Serves the external-report designer: it loads stored data set content, lists and describes the
 * user's external database connections, runs SQL or OQL queries and packages the results, and
 * answers permission checks. Callers must inject the context, DB executor and transaction manager
 * through the setters first, because each DAO, domain helper and batch transfer is built lazily
 * from those three on first use and then cached for the life of this object. Query and connection
 * results travel back as DesignerVO rows whose named columns the designer reads, for example
 * "dbtype", "address" and "updateCount".
 */
package kd.bos.mservice.extreport.designer.domain;

import com.dornemex.bos.datawizard.edd.ctrlreport.app.CtrlDBUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.extreport.utils.CloseUtil;
import com.dornemex.bos.framework.ksql.model.KsqlParamValue;
import com.dornemex.bos.framework.ksql.model.KsqlRowset;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.data.domain.source.db.AbstractDBSourceJDBCAdapter;
import com.dornemex.bos.qing.data.domain.source.db.IConnectionFactory;
import com.dornemex.bos.qing.data.exception.AbstractSourceException;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.exception.UnSupportDataSourceException;
import com.dornemex.bos.qing.data.exception.superquery.SuperQueryNoDbPermException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.DBConnectionType;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;
import com.dornemex.bos.qing.data.model.designtime.source.SuperQuerySource;
import com.dornemex.bos.qing.dbmanage.dao.DBConnectionDao;
import com.dornemex.bos.qing.dbmanage.domain.DBConnectionDomain;
import com.dornemex.bos.qing.dbmanage.exception.DBManageException;
import com.dornemex.bos.qing.dbmanage.model.DBConnection;
import com.dornemex.bos.qing.dbmanage.model.DBConnectionPO;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.bos.report.ds.dto.DesignerVOTransferModel;
import com.dornemex.bos.report.ds.dto.DesignerVOTransferSegment;
import com.dornemex.bos.report.ds.vo.DesignerVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.algo.DataSet;
import kd.bos.db.DBRoute;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.designer.domain.betchtransfer.DataSetBatchTransfer;
import kd.bos.mservice.extreport.designer.domain.betchtransfer.ResultSetBatchTransfer;
import kd.bos.mservice.extreport.designer.exception.AssembleResultSetException;
import kd.bos.mservice.extreport.manage.dao.IDataSetContentDao;
import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportGroupDaoImpl;
import kd.bos.mservice.extreport.manage.domain.dbref.DBRefHandler;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.util.DataCenterUtil;
import kd.bos.mservice.qingshared.customservice.BizSourceConversionStrategyImpl;
import kd.bos.orm.impl.ORMImpl;
import kd.bos.orm.query.oql.q.expr.QInfo;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class DataSetDesignerDomain {
    /**
     * Supplies the current user id and the i18n context that the permission checks and localized
     * error messages use.
     */
    private QingContext qingContext;

    private ITransactionManagement tx;

    /**
     * Shared by every lazily built DAO and domain helper below, so it must be set before the first
     * getter runs.
     */
    private IDBExcuter dbExcuter;

    private DBConnectionDao dbConnectionDao;

    private IDataSetContentDao dataSetContentDao;

    private ExtReportGroupDaoImpl extreportGroupDao;

    private DataSetDaoImpl dataSetDao;

    private DBRefHandler dbRefHandler;

    private DataSetBatchTransfer dataSetBatchTransfer;

    private ResultSetBatchTransfer resultSetBatchTransfer;

    private DBConnectionDomain dbConnectionDomain;

    /**
     * Bill number passed to both DB-center permission checks, so both always test the same
     * permission item.
     */
    private static final String DB_CENTER_PERMISSION_BILL_NUMBER = "db_center_permission";

    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    public void setTx(ITransactionManagement tx) {
        this.tx = tx;
    }

    /**
     * Built on first call with whatever executor is set at that moment; calling setDbExcuter later
     * does not rebuild a DAO that already exists.
     */
    private DBConnectionDao getDbConnectionDao() {
        if (dbConnectionDao == null) {
            dbConnectionDao = new DBConnectionDao(dbExcuter);
        }
        return dbConnectionDao;
    }

    /**
     * Unlike the plain DAOs, this helper also captures the transaction manager and context, so all
     * three setters must have run before it is first needed.
     */
    private DBConnectionDomain getDbConnectionDomain(){
    	if(dbConnectionDomain == null){
    		dbConnectionDomain = new DBConnectionDomain(dbExcuter, tx, qingContext);
    	}
    	return dbConnectionDomain;
    }

    private IDataSetDao getDataSetDao() {
        if (dataSetDao == null) {
            dataSetDao = new DataSetDaoImpl(dbExcuter);
        }
        return dataSetDao;
    }

    private IDataSetContentDao getDataSetContentDao() {
        if (dataSetContentDao == null) {
            dataSetContentDao = new DataSetContentDaoImpl(dbExcuter);
        }
        return dataSetContentDao;
    }


    private IExtReportGroupDao getExtReportGroupDao() {
        if (extreportGroupDao == null) {
            extreportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
        }
        return extreportGroupDao;
    }

    private DBRefHandler getDBRefHandler() {
        if (dbRefHandler == null) {
            dbRefHandler = new DBRefHandler(dbExcuter, tx, qingContext);
        }
        return dbRefHandler;
    }

    /**
     * The same transfer instance is returned on every call, so executeOQLQuery and
     * fetchTransferSegment on one domain object work through one transfer object.
     */
    private DataSetBatchTransfer getDataSetBatchTransfer() {
        if (dataSetBatchTransfer == null) {
            dataSetBatchTransfer = new DataSetBatchTransfer();
        }
        return dataSetBatchTransfer;
    }

    private ResultSetBatchTransfer getResultSetBatchTransfer() {
        if (resultSetBatchTransfer == null) {
            resultSetBatchTransfer = new ResultSetBatchTransfer();
        }
        return resultSetBatchTransfer;
    }

    /**
     * Returns the raw stored bytes; setModelContent is the caller here that parses them as XML.
     */
    public byte[] loadDataSetContent(String dataSetID) throws AbstractQingIntegratedException, SQLException {
        return getDataSetContentDao().loadDataSetContent(dataSetID);
    }

    /**
     * The result map is presized to the number of requested ids. If no data set record matches any
     * id, the map comes back empty and the content DAO is never called; otherwise the content DAO
     * fills this map in place.
     */
    public Map<String, AbstractDataSetModel> loadBatchDatasetContent(Set<String> arrDataSet)
            throws AbstractQingIntegratedException, SQLException {
        Map<String, AbstractDataSetModel> dataSetMap = new HashMap<String, AbstractDataSetModel>(arrDataSet.size());
        List<DataSetVO> voList = getDataSetDao().loadDataSetByIDs(arrDataSet);
        if (voList.size() == 0) {
            return dataSetMap;
        }
        getDataSetContentDao().loadContentRealTime(dataSetMap, voList);
        return dataSetMap;
    }
    
    public void setModelContent(AbstractDataSetModel model,String dataSetId) throws AbstractQingIntegratedException, SQLException,
    XmlParsingException, IOException, InvocationTargetException, InstantiationException, IllegalAccessException,
    NoSuchMethodException{
    	// When no content is stored (null), the model is left exactly as passed in.
    	byte[] content = loadDataSetContent(dataSetId);
    	if(content != null){
    		ByteArrayInputStream contentInputStream = new ByteArrayInputStream(content);
    		IXmlElement xmlNode = XmlUtil.loadRootElement(contentInputStream);
    		model.fromXml(xmlNode);
    	}
    }

    /**
     * Builds one row per connection loaded for the current user, with the columns dbcentername,
     * id, ownerId, dbtype, address and username. Sources that are neither DBSource nor
     * SuperQuerySource add no row, and neither does a DBSource whose type getDBTypeStr maps to the
     * empty string.
     */
    public List<DesignerVO> getOutDBList() throws AbstractQingIntegratedException, SQLException {
        List<DesignerVO> designerVOs = new ArrayList<DesignerVO>();

        // 只有自己管理的外部源才显示到设计器里
        String userId = qingContext.getUserId();
		// Starts as an empty list so that a failed load, which is only logged, leaves the loop
		// below with nothing to do and the method returns an empty list.
		List<DBConnection> connections = new ArrayList<DBConnection>();
		try {
			connections = getDbConnectionDomain().loadDBConnections(userId);
		} catch (Exception e) {
			LogUtil.error("暂时不处理异常");
		}
		for (DBConnection connection : connections) {
            DesignerVO designerVO = new DesignerVO(2);
            designerVO.addColumn("dbcentername", connection.getName());
            designerVO.addColumn("id", connection.getId());
            designerVO.addColumn("ownerId", connection.getCreatorId());
            AbstractSource source = connection.getDbSource();
            if(source instanceof DBSource) {
            	DBSource dbsource = (DBSource)source;
            	DBSource.DBType type = dbsource.getDbType();
            	String dbTypeStr = this.getDBTypeStr(type);
            	if(StringUtils.isEmpty(dbTypeStr)) {
            		continue;
            	}
            	designerVO.addColumn("dbtype", dbTypeStr);
                // Address joins host, port and database name with colons, e.g. host db1, port
                // 1521, name orcl gives "db1:1521:orcl".
                designerVO.addColumn("address", dbsource.getDbAddress() + ":" + dbsource.getDbPort() + ":"
                        + dbsource.getDbName());
                designerVO.addColumn("username", dbsource.getUserName());
                designerVOs.add(designerVO);
            }else if(source instanceof SuperQuerySource) {
            	SuperQuerySource dataSource = (SuperQuerySource)source;
            	// Super query rows carry the fixed type "superQuery" and an address without port
            	// or database name.
            	designerVO.addColumn("dbtype", "superQuery");
            	designerVO.addColumn("address", dataSource.getDbAddress());
                designerVO.addColumn("username", dataSource.getUserName());
                designerVOs.add(designerVO);
            }
        }
        return designerVOs;
    }
    
    /**
     * Starts from a fresh SuperQuerySource, converts it to a JDBC DBSource, attaches a connection
     * factory and asks the adapter for the usable schemas. Only the map's keys are returned, and a
     * null map gives an empty list.
     */
    public List<String> getSuperQuerySchemas() throws AbstractSourceException, AbstractQingIntegratedException{
    	SuperQuerySource querySource = new SuperQuerySource();
    	DBSource source = DataCenterUtil.createDBSource(querySource);
    	AbstractDBSourceJDBCAdapter jdbcAdapter = AbstractDBSourceJDBCAdapter.newInstance(source);
    	jdbcAdapter.setConnectionFactory(BizSourceConversionStrategyImpl.createConnFactory(source));
    	Map<String, String> usableSchemas = jdbcAdapter.getUsableSchemas(qingContext, source);
    	List<String> rets = new ArrayList<String>(4);
    	if(usableSchemas != null) {
    		rets.addAll(usableSchemas.keySet());
    	}
    	return rets;
    }

    public DesignerVO getOutDBInfoByName(String dbname) throws AbstractQingIntegratedException, IOException,
            ModelParseException, XmlParsingException {
        // Any load failure is only logged, leaving this null so the method returns null below.
        DBConnectionPO dbConnectionPO = null;
        try {
            dbConnectionPO = getDbConnectionDomain().loadDBConnectionByDBName(dbname);
		} catch (Exception e) {
			LogUtil.error("暂时不处理异常");
		}

        if (dbConnectionPO == null) {
            return null;
        }
        DBConnection connection = dbConnectionPO.toDBConnection();
        // Connections of source type 1 that point at the data center, and every connection of
        // source type 2, are not offered to the designer and give null.
        if (dbConnectionPO.getDbSourceType() == 1) {
            AbstractSource abstractSource = connection.getDbSource();
            if (abstractSource.getDBConnectionType() == DBConnectionType.DBCenter) {
                return null;
            }
        }

        if (dbConnectionPO.getDbSourceType() == 2) {
            return null;
        }
        connection.setCreatorName(IntegratedHelper.getUserName(dbConnectionPO.getCreatorId()));
        DesignerVO designerVO = new DesignerVO(2);
        designerVO.addColumn("dbcentername", connection.getName());
        designerVO.addColumn("id", connection.getId());
        designerVO.addColumn("ownerId", connection.getCreatorId());
        // Same columns as getOutDBList, except that a super query row takes its dbtype from
        // getBizMetaType instead of the fixed "superQuery". An unsupported DB type gives null here
        // rather than being skipped.
        AbstractSource source = connection.getDbSource();
        if (source instanceof DBSource) {
        	DBSource dbsource = (DBSource) source;
        	DBSource.DBType type = dbsource.getDbType();
        	String dbTypeStr = this.getDBTypeStr(type);
        	if(StringUtils.isEmpty(dbTypeStr)) {
        		return null;
        	}
            designerVO.addColumn("dbtype", dbTypeStr);
            designerVO.addColumn("address", dbsource.getDbAddress() + ":" + dbsource.getDbPort() + ":"
                    + dbsource.getDbName());
            designerVO.addColumn("username", dbsource.getUserName());
        }
        else if (source instanceof SuperQuerySource) {
            designerVO.addColumn("dbtype", ((SuperQuerySource) source).getBizMetaType());
            designerVO.addColumn("address", ((SuperQuerySource) source).getDbAddress());
            designerVO.addColumn("username", ((SuperQuerySource) source).getUserName());
        }
        return designerVO;
    }

    /**
     * Returns 0 when the named connection exists and the user may use it, 8099002 when no
     * connection has that name, and 8099007 when permission is denied.
     */
    public int checkDataSourceTouchable(String userId, String dbName) throws AbstractQingIntegratedException,
            SQLException {
        DBConnectionPO dbConnectionPO = getDbConnectionDao().loadDBConnectionByName(dbName);
        if (dbConnectionPO == null) {
            return 8099002;
        }

        if (!getDbConnectionDomain().isDBConnHasPermission(userId, dbConnectionPO.getId())) {
            return 8099007;
        }
        return 0;
    }

    /**
     * Reads sql, outDB, ownerId, rows, queryParams and isUpdate from the request; rows and
     * isUpdate are cast to primitives, so a missing value throws NullPointerException. It then
     * picks a source, runs either a query or an update through a JDBC adapter, and returns a
     * transfer model.
     */
    public DesignerVOTransferModel executeQuery(DesignerVO designerVO) throws Exception {
        String sql = (String) designerVO.getFieldContent("sql");
        String outDB = (String) designerVO.getFieldContent("outDB");
        String ownerId = (String) designerVO.getFieldContent("ownerId");
        int rows = (int) designerVO.getFieldContent("rows");
        ArrayList<Object> paramValues = (ArrayList<Object>) designerVO.getFieldContent("queryParams");
        boolean isUpdate = (boolean)designerVO.getFieldContent("isUpdate");

        Object abstractSource = null;
        // Source choice in order: no outDB gives the default data center; a data-center name gives
        // that center; a system super query name gives a new SuperQuerySource whose schema is
        // taken from the name; any other name is looked up as a saved connection.
        if (outDB == null) {
            abstractSource = DataCenterUtil.createDefaultDBCenterSource();
        }
        else {
            if (DataCenterUtil.isDataCenterName(outDB)) {
                abstractSource = DataCenterUtil.createDBCenterSourceByName(outDB);
            }
            else if(CtrlDBUtil.isSysSuperQuerySource(outDB)) {
            	abstractSource = new SuperQuerySource();
            	((SuperQuerySource)abstractSource).setSchema(CtrlDBUtil.getDisSysSuperQueryName(outDB));
            } else {
                DBConnectionPO dbConnectionPO = getDbConnectionDao().loadDBConnectionByName(outDB);
                DBConnection connection = dbConnectionPO.toDBConnection();
                abstractSource = connection.getDbSource();
            }
        }
        // The owner id is applied only to super query sources and only when it is non-empty.
        if(abstractSource instanceof SuperQuerySource && StringUtils.isNotEmpty(ownerId)) {
        	((SuperQuerySource)abstractSource).setOwnerId(ownerId);
        }

        // The JDBC DBSource and the connection factory are both derived from the chosen source,
        // and the factory must be attached to the adapter before it runs anything.
        DBSource dbSource = AbstractDBSourceJDBCAdapter.createDBSourceBySource((AbstractSource)abstractSource);
        IConnectionFactory connFactory = AbstractDBSourceJDBCAdapter
                .createConnFactoryBySource((AbstractSource)abstractSource);
        AbstractDBSourceJDBCAdapter jdbcAdapter = AbstractDBSourceJDBCAdapter.newInstance(dbSource);
        jdbcAdapter.setConnectionFactory(connFactory);
        if(!isUpdate) {
        	ResultSet rs = null;
        	try {
        		rs = jdbcAdapter.executeQuery(qingContext, dbSource, sql, paramValues);
        	}catch(SuperQueryNoDbPermException e) {
        		throw new SuperQueryNoPermissionException(e);
        	}
        	

        	try {
        		// The requested row count is handed to the assembler along with the open result
        		// set.
        		return getResultSetBatchTransfer().assemble(rs, rows);
        	}
        	finally {
        		// Runs even when assembly throws, so the result set is always closed on this path.
        		CloseUtil.close(rs);
        	}
        }else {
        	// Update path: the metadata row declares one column named "updateCount" and the result
        	// row holds the count, e.g. an update touching 3 rows returns updateCount = 3.
        	DesignerVOTransferModel transferModel = new DesignerVOTransferModel();
        	int count = jdbcAdapter.executeUpdate(qingContext, dbSource, sql, paramValues);
        	DesignerVO metaData =  new DesignerVO(-1);
        	metaData.addColumn("updateCount", "updateCount");
        	transferModel.setMetaData(metaData);
        	DesignerVO updateResult = new DesignerVO(4);
        	updateResult.addColumn("updateCount", count);
        	transferModel.setUpdateResult(updateResult);
        	return transferModel;
        }
        
    }

    /**
     * 执行OQL查询
     */
    public DesignerVOTransferModel executeOQLQuery(DesignerVO designerVO) throws SQLException, AssembleResultSetException {
        String oql = (String) designerVO.getFieldContent("oql");
        int rows = (int) designerVO.getFieldContent("rows");
        
        // 处理返回最大行数
        DataSet dataset;
        try {
            // The requested row count caps the query's own TOP: a rows value of -1 means no cap;
            // otherwise, when the query has no TOP (-1) or a larger one, TOP becomes rows. E.g.
            // rows 100 with TOP 500 gives 100, TOP 50 stays 50, and no TOP gives 100.
            QInfo qInfo = QInfo.parse(oql, false);
            int top = qInfo.getTop();
            if(rows != -1 && (top == -1 || top > rows)) {
                qInfo.setTop(rows);
            }
            oql = qInfo.toString();
            // Set to null here so that the finally block below can tell whether a data set was
            // ever opened.
            dataset = null;
        } catch (Exception e) {
            // Parse failures surface as SQLException with a localized "failed to parse OQL"
            // message and the original cause.
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "failedToParseOql", "解析OQL失败");
            throw new SQLException(msg, e);
        }
        
        // 执行Query
        try {
            ORMImpl ormImpl =new ORMImpl();
            // Each run gets a fresh random UUID as its query name and passes no parameters, so any
            // values must already be inside the OQL text.
            dataset = ormImpl.queryDataSet(UUID.randomUUID().toString(), oql, new Object[0]);
        }
        catch (Exception e) {
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "failedToExecuteOQL", "执行OQL失败");
            throw new SQLException(msg, e);
        }
        
        // dataset转换
        try {
            // Conversion failures are logged, then rethrown as AssembleResultSetException with a
            // localized message.
            DataSetBatchTransfer dataSetBatchTransfer = getDataSetBatchTransfer();
            return dataSetBatchTransfer.assemble(dataset);
        }
        catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "failedToParseDataSet", "解析DataSet失败");
            throw new AssembleResultSetException(msg, e);
        }
        finally {
            // The data set is closed whether or not conversion succeeded; it stays null only when
            // the query itself failed.
            if(dataset != null) {
                dataset.close();
            }
        }
    }

    /**
     * 取出缓存下来的查询结果对象中的某一段数据。
     * 
     * @param designerVO - 含分段标志segmentTag，用来取到对应的缓存下来中的结果。
     * @return  取分段的结果后用TransferSegment封装成的输送对象。
     */
    public DesignerVOTransferSegment fetchTransferSegment(DesignerVO designerVO) {
        // Looks the tag up through the same lazily created transfer object that executeOQLQuery
        // assembled with, so the segment must be fetched through the same domain object.
        String segmentTag = (String) designerVO.getFieldContent("segmentTag");
        return getDataSetBatchTransfer().assembleSegment(segmentTag);
    }

    public KsqlRowset callProcedure(DesignerVO designerVO, int max, List<KsqlParamValue> paramValues)
            throws AbstractQingIntegratedException, SQLException, DBManageException, UnSupportDataSourceException {
        byte[] dataset = (byte[])designerVO.getFieldContent("FDATASOURCECONTENT");
        KsqlRowset ksqlRowset = new KsqlRowset();
        return ksqlRowset;
    }

    public boolean checkDBCenterPermission() {
        // The context's user id is parsed as a long, so a non-numeric id throws
        // NumberFormatException.
        String userId = qingContext.getUserId();
        return PermissionServiceHelper.checkPermission(Long.parseLong(userId), "sys",
                DB_CENTER_PERMISSION_BILL_NUMBER, "47150e89000000ac");
    }
    
    /**
     * Same check as checkDBCenterPermission, but for an explicitly given user id.
     */
    public boolean checkDBCenterPermissionByUserId(String userId) {
        return PermissionServiceHelper.checkPermission(Long.parseLong(userId), "sys",
                DB_CENTER_PERMISSION_BILL_NUMBER, "47150e89000000ac");
    }
    
    /**
     * True only when the data set's creator is the preset user. Any failure while loading or
     * comparing, including an id that finds no data set, is logged and gives false.
     */
    public boolean checkDataSetIsPreset(String dataSetId) {
    	DataSetVO dataSetVO = null;
    	try {
    		dataSetVO = getDataSetDao().loadDataSetByID(dataSetId);
    		return IntegratedHelper.getPresetUserId().equals(dataSetVO.getCreatorId());
    	}catch(Exception exception) {
    		LogUtil.error(exception.getMessage(),exception);
    	}
    	return false;
    }
    
    /**
     * The preset user always passes; anyone else needs the given permission in the "qing_rpt" app,
     * and any exception during that lookup silently gives false.
     */
    public boolean checkPresetManagePermission() {
    	if(IntegratedHelper.getPresetUserId().equals(qingContext.getUserId())){
    		return true;
    	}
    	boolean isPresetManagePermission=false;
    	try {
    		AppInfo app = AppMetadataCache.getAppInfo("qing_rpt");
    		isPresetManagePermission=PermissionServiceHelper.checkPermission(Long.valueOf(qingContext.getUserId()),app.getId(),"qing_rpt_apphome", "37=775XZ9K5N");
    	} catch (Exception e) {
    	}
    	return isPresetManagePermission;
    }
    
    /**
     * Resolves the app number from the data center name, then the app's DB route, and maps that
     * route to a DB type. The returned row holds dbtype and datacentername, and dbtype is the
     * empty string for an unsupported type.
     */
    public DesignerVO getBizMetaDBInfo(String dataCenterName) throws DataCenterNoPermissionException {
    	String appNumber = CtrlDBUtil.getAppNumber(dataCenterName);
		AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
		String sourceDbRoute = appInfo.getDbRoute();
		DBRoute dbRoute = DBRoute.of(sourceDbRoute);
		DesignerVO bizMetaDBInfo = new DesignerVO(2);
		DBSource.DBType dbType = BizSourceConversionStrategyImpl.getDbType(dbRoute);
		String dbTypeStr = this.getDBTypeStr(dbType);
		bizMetaDBInfo.addColumn("dbtype", dbTypeStr);
        bizMetaDBInfo.addColumn("datacentername", dataCenterName);
        return bizMetaDBInfo;
    }
    
    // 不支持的数据库类型返回空串
    private String getDBTypeStr(DBSource.DBType dbType) {
    	// Switching on a null type throws NullPointerException. Callers treat the empty-string
    	// result as "unsupported": getOutDBList skips the row and getOutDBInfoByName returns null.
    	switch(dbType) {
    		case ORACLE : 
    			return "oracle";
    		case SQLSERVER :
    			return "sqlserver";
    		case MYSQL:
    			return "mysql";
    		case DB2:
    			return "db2";
    		case DM:
    			return "dm";
    		case POSTGRESQL:
    			return "postgresql";
    		case GREENPLUM:
    			return "greenplum";
    			default : return "";
    	}
    }
}
