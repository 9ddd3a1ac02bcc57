/*
 * Declares per-user state storage: a lookup that yields a record or, in the shown implementation,
 * null, plus separate update and insert writes.
 */
package kd.bos.mservice.extreport.imexport.importer.dao;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;

import kd.bos.mservice.extreport.manage.model.ExtReportSysRptStatePO;

public abstract interface IExtReportSysRptStateDao {

	public abstract ExtReportSysRptStatePO findData(String userID)throws AbstractQingIntegratedException,SQLException;

	public abstract void update(String userID, int state)throws AbstractQingIntegratedException, SQLException;

	public abstract void insert(String userID, int state)throws AbstractQingIntegratedException,SQLException;
}
