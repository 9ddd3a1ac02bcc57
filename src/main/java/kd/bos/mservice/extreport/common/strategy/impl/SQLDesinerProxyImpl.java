/*
 * Serves the SQL dataset designer by forwarding each proxy call to a DataSetDesignerService or
 * DataSetDesignerDomain. Both are built lazily from the context, transaction manager and executor
 * given to the constructor. Results that arrive as DesignerVO are turned into the interface's
 * types through DesignerVOTranslator.decode and a cast. Outer-database lookups keep only entries
 * whose "dbtype" value DataCenterDBType.getDBType recognises. Entity, app and executability checks
 * bypass the service and go to EntityHelper, AppUtil and DataSetExecuteChecker, while several
 * operations throw UnsupportedOperationException.
 */
package kd.bos.mservice.extreport.common.strategy.impl;

import com.dornemex.bos.boslayer.bos.metadata.view.IBriefViewTreeNode;
import com.dornemex.bos.corelayer.IKBISubSystemTreeNode;
import com.dornemex.bos.corelayer.ISQLDesignerContext;
import com.dornemex.bos.corelayer.proxy.ISQLDesignerProxy;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.KSQLReportInfo;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;
import com.dornemex.bos.datawizard.edd.util.DesignerVOTranslator;
import com.dornemex.bos.extreport.common.resultset.ResultSetFactory;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.report.ds.vo.DesignerVO;
import com.dornemex.cosmic.ctrl.common.datacenter.DataCenterDBType;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.entity.EntityHelper;
import kd.bos.mservice.extreport.designer.DataSetDesignerService;
import kd.bos.mservice.extreport.designer.domain.DataSetDesignerDomain;
import kd.bos.mservice.extreport.util.DataSetExecuteChecker;
import kd.bos.mservice.qing.util.AppUtil;

/**
 * 为DatasetDesigner提供代理接口
 */
public class SQLDesinerProxyImpl implements ISQLDesignerProxy {

    /**
     * Context handed unchanged to both lazily built collaborators, so they share one context and
     * one transaction manager.
     */
    private QingContext qingContext;

    private ITransactionManagement tx;

    private IDBExcuter dbExcuter;
    private DataSetDesignerService dataSetDesignerService;
    private DataSetDesignerDomain dataSetDesignerDomain;

    /**
     * Only stores the three dependencies; no service or domain exists until the first getter call.
     */
    public SQLDesinerProxyImpl(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        super();
        this.qingContext = qingContext;
        this.tx = tx;
        this.dbExcuter = dbExcuter;
    }

    /**
     * Creates the service on first use, wires in the same three dependencies, and returns that one
     * cached instance on every later call.
     */
    public DataSetDesignerService getDataSetDesignerService() {
        if (dataSetDesignerService == null) {
            dataSetDesignerService = new DataSetDesignerService();
            dataSetDesignerService.setQingContext(qingContext);
            dataSetDesignerService.setTx(tx);
            dataSetDesignerService.setDbExcuter(dbExcuter);
        }
        return dataSetDesignerService;
    }

    /**
     * Same lazy pattern as the service getter, but it builds the domain object that answers the
     * permission, preset and data center queries below.
     */
    public DataSetDesignerDomain getDataSetDesignerDomain() {
        if (dataSetDesignerDomain == null) {
            dataSetDesignerDomain = new DataSetDesignerDomain();
            dataSetDesignerDomain.setQingContext(qingContext);
            dataSetDesignerDomain.setTx(tx);
            dataSetDesignerDomain.setDbExcuter(dbExcuter);
        }
        return dataSetDesignerDomain;
    }

    @Override
    public KSQLReportInfo findDataSource(String dataSourceID) throws Exception {

        DesignerVO designerVO = getDataSetDesignerService().findDataSource(dataSourceID);

        // The decoded object is cast straight to KSQLReportInfo, so a decoder result of another
        // type fails here with ClassCastException.
        return (KSQLReportInfo) DesignerVOTranslator.decode(designerVO);
    }

    @Override
    public KSQLReportInfo findDataSource(String groupID, String groupName, String dataSourceID, String dbsourcename,
            String userID) throws Exception {
        DesignerVO designerVO = getDataSetDesignerService().findDataSource(groupID, groupName, dataSourceID, dbsourcename,
                userID);

        return (KSQLReportInfo) DesignerVOTranslator.decode(designerVO);
    }

    @Override
    public List<Map<String, String>> getOutDBList() throws Exception {

        // An empty list from the service gives an empty result list, not null.
        List<DesignerVO> outDBList = getDataSetDesignerService().getOutDBList();
        List<Map<String, String>> ret = new ArrayList<Map<String, String>>();
        Iterator<DesignerVO> iter = outDBList.iterator();
        while (iter.hasNext()) {
            // Each entry is decoded and cast to HashMap so its "dbtype" key can be read.
            HashMap<String, String> db = (HashMap<String, String>) DesignerVOTranslator.decode(iter.next());
            String dbType = db.get("dbtype");
            // An entry whose type getDBType does not recognise (returns null) is left out, so the
            // result can be shorter than the service list.
            if ((DataCenterDBType.getDBType(dbType) != null)) {
                ret.add(db);
            }
        }
        return ret;

    }

    @Override
    public List<String> getSuperQuerySchemas() throws Exception {

        return getDataSetDesignerService().getSuperQuerySchemas();
    }

    @Override
    public Map<String, String> getOutDBByDBName(String dbname) throws Exception {

        DesignerVO outDBList = getDataSetDesignerService().getOutDBByDBName(dbname);

        // Decodes a single entry the same way as getOutDBList.
        HashMap<String, String> db = (HashMap<String, String>) DesignerVOTranslator.decode(outDBList);

        String dbType = db.get("dbtype");

        if ((DataCenterDBType.getDBType(dbType) != null)) {

            return db;

        }
        // Callers get null rather than the map when the database type is not recognised.
        return null;
    }

    @Override
    public int checkDataSourceTouchable(String userId, String dbName) throws Exception {

        return getDataSetDesignerService().checkDataSourceTouchable(userId, dbName);
    }

    @Override
    public String loadDataSetCreatorIdById(String dataSetID) throws Exception {

        return getDataSetDesignerService().loadDataSetCreatorIdById(dataSetID);
    }

    @Override
    public String loadExtReportGroupFullPathById(String groupId) throws Exception {

        return getDataSetDesignerService().loadExtReportGroupFullPathById(groupId);
    }

    @Override
    public String loadCreatorNameById(String creatorId) throws Exception {

        return getDataSetDesignerService().loadCreatorNameById(creatorId);
    }

    @Override
    public String saveOrUpdate(KSQLReportInfo info) {
        // Saving is not done through this proxy; every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public IKBISubSystemTreeNode getSubSystemTree() throws Exception {

        List<DesignerVO> designerVOs = getDataSetDesignerService().getSubSystemTree();
        IBriefViewTreeNode ret = null;
        // Only the first element is decoded as the tree root; an empty list from the service
        // throws IndexOutOfBoundsException here.
        ret = (IBriefViewTreeNode) DesignerVOTranslator.decode(designerVOs.get(0));
        return ret;
    }

    @Override
    public IKBISubSystemTreeNode getSubSystemPresetTree() throws Exception {

        List<DesignerVO> designerVOs = getDataSetDesignerService().getSubSystemPresetTree();
        IBriefViewTreeNode ret = null;
        // Same first-element rule as getSubSystemTree, applied to the preset tree.
        ret = (IBriefViewTreeNode) DesignerVOTranslator.decode(designerVOs.get(0));
        return ret;
    }
    
    @Override
    public ResultSet findUserOrgScopeInfo() {
    	List<DesignerVO> queryList = getDataSetDesignerService().findUserOrgScopeInfo();
    	// Wraps the list of value objects in a JDBC ResultSet so callers can read it row by row.
    	return ResultSetFactory.createResultSet(queryList);
    }

    @Override
    public String findInnerExtDSOutDBID(String reportId, String datasetAlias) {
        // Each of the next three operations throws UnsupportedOperationException on every call.
        throw new UnsupportedOperationException();
    }

    @Override
    public void releaseLock() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ISQLDesignerContext getContext() {
        throw new UnsupportedOperationException();
    }

    @Override
	public boolean checkDBCenterPermission() {
    	// Permission and preset checks from here on go to the domain object, not the service.
    	return getDataSetDesignerDomain().checkDBCenterPermission();
	}

	@Override
	public boolean checkDBCenterPermissionByUserId(String userId) {
		return getDataSetDesignerDomain().checkDBCenterPermissionByUserId(userId);
	}

	@Override
	public boolean checkDataSetIsPreset(String dataSetId) {
		return getDataSetDesignerDomain().checkDataSetIsPreset(dataSetId);
	}

	@Override
	public boolean checkPresetManagePermission() {
		return getDataSetDesignerDomain().checkPresetManagePermission();
	}
    
    @Override
	public Map<String, String> getBizMetaDBInfo(String dataCenterName) throws DataCenterNoPermissionException {
		DesignerVO bizMetaDBInfo = getDataSetDesignerDomain().getBizMetaDBInfo(dataCenterName);
		// A DataCenterNoPermissionException raised by the domain propagates unchanged; the decoded
		// map is returned without filtering on "dbtype".
		HashMap<String, String> returnMap = (HashMap<String, String>) DesignerVOTranslator.decode(bizMetaDBInfo);
		return returnMap;
	}

	@Override
	public int checkEntityPermissionByUserId(String creatorId, String entityName) {
		// Returns a status code: 0 allowed, 1 no permission, 2 lookup failed with
		// DataSetException, 3 permitted but the entity is not supported for Qing analysis.
		boolean hasPermission;
		boolean isSupportQing;
		try {
			// Both lookups run before any result is checked, so a failure in either gives 2 even
			// for a user without permission; a non-numeric creatorId throws NumberFormatException,
			// which is not caught.
			hasPermission = EntityHelper.hasPermission(Long.parseLong(creatorId), entityName);
			isSupportQing = EntityHelper.isSupportQingAnalysis(entityName);
		} catch (DataSetException e) {
			return 2;
		}
		if (!hasPermission) {
			return 1;
		}
		if(!isSupportQing) {
			return 3;
		}
		return 0;
	}
	
	@Override
	public String checkDBCenterAppPerm(String appNumber) {
		// Returns null when the app permission check passes, otherwise the message of the
		// AbstractQingException it threw.
		try {
    		AppUtil.checkAppPerm(appNumber);
    		return null;
    	} catch (AbstractQingException e) {
    		return e.getMessage();
    	}
	}

	@Override
	public boolean checkDataSetExecutableById(String dataSetId) {
		// Uses the static checker directly, with no service or domain involved.
		return DataSetExecuteChecker.checkDataSetExecutableById(dataSetId);
	}

}
