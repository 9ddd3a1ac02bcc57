/*
 * Records and removes references from a dataset to a database connection, using a
 * DBConnectionDomain built on first use from the handler's executor, transaction manager and
 * context. handleDBManagementRef returns at once for an empty name. A data-center name is turned
 * into a source hash code, and a reference by that hash is saved even when no connection exists.
 * Any other name is looked up as a connection and skipped if it is not found. None of the methods
 * here begins or ends a transaction.
 */
package kd.bos.mservice.extreport.manage.domain.dbref;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.dbmanage.domain.DBConnectionDomain;
import com.dornemex.bos.qing.dbmanage.exception.DBDuplicateHashcodeException;
import com.dornemex.bos.qing.dbmanage.exception.DBDuplicateNameException;
import com.dornemex.bos.qing.dbmanage.model.DBConnection;
import com.dornemex.bos.qing.dbmanage.model.RefFromType;

import java.io.IOException;
import java.sql.SQLException;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.mservice.extreport.util.DataCenterUtil;
import kd.bos.mservice.qing.data.model.ERPCloudDBCenterSource;

public class DBRefHandler {
	
	private IDBExcuter dbExcuter;
	private ITransactionManagement tx;
	private QingContext qingContext;
	
	private DBConnectionDomain dbConnDomain;
	
	public DBRefHandler(IDBExcuter dbExcuter, ITransactionManagement tx, QingContext qingContext) {
		this.dbExcuter = dbExcuter;
		this.tx = tx;
		this.qingContext = qingContext;
	}
	
	private DBConnectionDomain getDBConnDomain() {
		if (dbConnDomain == null) {
			dbConnDomain = new DBConnectionDomain(dbExcuter, tx, qingContext);
		}
		return dbConnDomain;
	}

	public void handleDBManagementRef(String dataSetID, String dbName) throws SQLException,
			AbstractQingIntegratedException, IOException, ModelParseException, DBDuplicateHashcodeException,
			DBDuplicateNameException, InstantiationException, IllegalAccessException, XmlParsingException {
		if (StringUtils.isEmpty(dbName)) {
			return;
		}
		DBConnection dbConn = null;
		
		// Data-center names are matched by source hash code rather than by connection name.
		if (DataCenterUtil.isDataCenterName(dbName)) {
			ERPCloudDBCenterSource dbSource = DataCenterUtil.createDBCenterSourceByName(dbName);
			String hashCode = dbSource.getSourceHashCode();
			dbConn = getDBConnDomain().loadDBConnByHashCode(hashCode);
			if (dbConn == null) {
				// 对于数据中心来源的数据集，即使对应数据库连接已被删除或未曾创建，都要记录所引用
				getDBConnDomain().saveDBRefByHashCodeWithoutTx(dataSetID, RefFromType.Extreport, hashCode);
			}
		} else {
			// 对于自定义数据库来源的数据集，如果数据库连接被删除了或未曾存在，则忽略该次记录
			dbConn = getDBConnDomain().loadDBConnByName(dbName);
		}
		// Reached with a non-null connection only when the lookup by hash or by name found one. A
		// reference that was saved by hash alone skips this step.
		if (dbConn != null) {
			getDBConnDomain().saveConnAndUpdateRefWithoutTx(dbConn, dataSetID, RefFromType.Extreport);
		}
	}
	
	/**
	 * Removes this dataset's references that are tagged with the Extreport source type.
	 */
	public void deleteDBConnRef(String dataSetId) throws AbstractQingIntegratedException, SQLException {
		getDBConnDomain().deleteDBConnRefWithoutTx(dataSetId, RefFromType.Extreport);
	}
}
