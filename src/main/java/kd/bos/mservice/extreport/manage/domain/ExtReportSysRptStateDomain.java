/*
 * Reads and writes one state value per user through a DAO that is created on first use from the
 * injected executor. Callers must call setDbExcuter and setTx before the first DAO or transaction
 * call. save runs either an insert or an update inside a required transaction. On any failure it
 * marks the transaction for rollback and logs the error without rethrowing. It ends the
 * transaction on both paths.
 */
package kd.bos.mservice.extreport.manage.domain;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.LogUtil;

import java.sql.SQLException;

import kd.bos.mservice.extreport.imexport.importer.dao.ExtReportSysRptStateDaoImpl;
import kd.bos.mservice.extreport.imexport.importer.dao.IExtReportSysRptStateDao;
import kd.bos.mservice.extreport.manage.model.ExtReportSysRptStatePO;

public class ExtReportSysRptStateDomain {
	
	private IDBExcuter dbExcuter;
	private ITransactionManagement tx;
	private IExtReportSysRptStateDao iExtReportSysRptStateDao;
	/**
	 * Set方法
	 * @param dbExcuter DAO操作
	 */
	public void setDbExcuter(IDBExcuter dbExcuter){
		this.dbExcuter = dbExcuter;
	}
	/**
	 * Set方法
	 * @param tx 事务
	 */
	public void setTx(ITransactionManagement tx)
	{
		this.tx = tx;
	}
	/*dao start*/
	private IExtReportSysRptStateDao getExtReportSysRptStateDao(){
		// The DAO is bound to whatever executor is set at its first use, so calling setDbExcuter
		// again later does not rebind it.
		if(iExtReportSysRptStateDao == null){
			iExtReportSysRptStateDao = new ExtReportSysRptStateDaoImpl(dbExcuter);
		}
		return iExtReportSysRptStateDao;
	}
	public ExtReportSysRptStatePO findData(String userID) throws AbstractQingIntegratedException, SQLException {
		return getExtReportSysRptStateDao().findData(userID);
	}
	/**
	 * isCreate picks insert when true and update when false; the caller gets no exception if the
	 * write fails.
	 */
	public void save(String userID,int state,boolean isCreate){
		try {
			tx.beginRequired();
			if(isCreate){
				getExtReportSysRptStateDao().insert(userID,state);
			}else{
				getExtReportSysRptStateDao().update(userID,state);
			}
		} catch (Exception e) {
			tx.markRollback();
            LogUtil.error("ExportThemeSample SQL Error:" + e.getMessage(), e);
		}finally{
			// end runs after the success path and after markRollback alike, so every beginRequired
			// here is matched.
			tx.end();
		}
	}
	
}
