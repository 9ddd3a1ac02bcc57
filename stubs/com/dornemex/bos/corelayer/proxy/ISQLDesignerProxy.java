// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.ISQLDesignerProxy.
package com.dornemex.bos.corelayer.proxy;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import com.dornemex.bos.corelayer.IKBISubSystemTreeNode;
import com.dornemex.bos.corelayer.ISQLDesignerContext;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.KSQLReportInfo;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;

public interface ISQLDesignerProxy {

	KSQLReportInfo findDataSource(String dataSourceID) throws Exception;

	KSQLReportInfo findDataSource(String groupID, String groupName, String dataSourceID, String dbsourcename,
			String userID) throws Exception;

	List<Map<String, String>> getOutDBList() throws Exception;

	List<String> getSuperQuerySchemas() throws Exception;

	Map<String, String> getOutDBByDBName(String dbname) throws Exception;

	int checkDataSourceTouchable(String userId, String dbName) throws Exception;

	String loadDataSetCreatorIdById(String dataSetID) throws Exception;

	String loadExtReportGroupFullPathById(String groupId) throws Exception;

	String loadCreatorNameById(String creatorId) throws Exception;

	String saveOrUpdate(KSQLReportInfo info);

	IKBISubSystemTreeNode getSubSystemTree() throws Exception;

	IKBISubSystemTreeNode getSubSystemPresetTree() throws Exception;

	ResultSet findUserOrgScopeInfo();

	String findInnerExtDSOutDBID(String reportId, String datasetAlias);

	void releaseLock();

	ISQLDesignerContext getContext();

	boolean checkDBCenterPermission();

	boolean checkDBCenterPermissionByUserId(String userId);

	boolean checkDataSetIsPreset(String dataSetId);

	boolean checkPresetManagePermission();

	Map<String, String> getBizMetaDBInfo(String dataCenterName) throws DataCenterNoPermissionException;

	int checkEntityPermissionByUserId(String creatorId, String entityName);

	String checkDBCenterAppPerm(String appNumber);

	boolean checkDataSetExecutableById(String dataSetId);
}
