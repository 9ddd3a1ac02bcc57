/*
 * Loads and saves per-user view configuration strings keyed by an identifier. Reads go straight to
 * the DAO, while saves look up the existing row and then update or insert it inside one
 * transaction. Call the setters first, since the DAO takes dbExcuter when it is first built.
 */
package kd.bos.mservice.extreport.designer.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;

import kd.bos.mservice.extreport.designer.dao.ExtWorkbenchConfigDAO;
import kd.bos.mservice.extreport.designer.model.WorkbenchConfig;

/**
 * 报表设计器，web相关的接口
 */
public class ExtReportDesignerDomain {
	private ExtWorkbenchConfigDAO extWorkbenchConfigDAO;

	private QingContext qingContext;		
	
	private ITransactionManagement tx;  
		
	private IDBExcuter dbExcuter;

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
	 * Created on first call with the current executor; setting a new executor later does not reach
	 * it.
	 */
	public ExtWorkbenchConfigDAO getExtWorkbenchConfigDAO() {
		if (extWorkbenchConfigDAO == null) {
			extWorkbenchConfigDAO = new ExtWorkbenchConfigDAO();
			extWorkbenchConfigDAO.setDbExcuter(dbExcuter);
		}
		return extWorkbenchConfigDAO;
	}

	/**
	 * Returns null when the current user has no config for the identifier, otherwise the stored
	 * string.
	 */
	public String fetchViewConfigByIdentifier(String identifier)
			throws AbstractQingIntegratedException, SQLException {
		String userId = qingContext.getUserId();
		WorkbenchConfig data = getExtWorkbenchConfigDAO().findWorkbenchConfigByIdentifier(identifier, userId);
		if (data == null) {
			return null;
		}
		return data.getData();
	}

	/**
	 * The lookup runs inside the transaction, so the existence check and the write commit
	 * together. A failure marks rollback and rethrows, and end() always closes the transaction.
	 */
	public void saveViewConfigByIdentifier(String identifier, String data)
			throws AbstractQingIntegratedException, SQLException {
		String userId = qingContext.getUserId();
		try {
			tx.beginRequired();
			WorkbenchConfig config = getExtWorkbenchConfigDAO().findWorkbenchConfigByIdentifier(identifier, userId);
			if (config != null) {
				config.setData(data);
				getExtWorkbenchConfigDAO().updateWorkbenchConfig(config);
			} else {
				config = new WorkbenchConfig();
				config.setUserId(userId);
				config.setIdentifier(identifier);
				config.setData(data);
				getExtWorkbenchConfigDAO().insertWorkbenchConfig(config);
			}
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw e;
		} finally {
			tx.end();
		}
	}
}
