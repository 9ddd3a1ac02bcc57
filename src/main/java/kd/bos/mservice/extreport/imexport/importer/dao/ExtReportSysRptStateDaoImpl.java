/*
 * Reads and writes one integer state per user in a single table through the injected executor,
 * with values passed as placeholders. findData returns null when the user has no row, so a caller
 * that wants to store a state must check first and then choose insert or update.
 */
package kd.bos.mservice.extreport.imexport.importer.dao;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.mservice.extreport.manage.model.ExtReportSysRptStatePO;

public class ExtReportSysRptStateDaoImpl implements IExtReportSysRptStateDao {

	private IDBExcuter dbExcuter;

	public ExtReportSysRptStateDaoImpl(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	@Override
	public ExtReportSysRptStatePO findData(String userID) throws AbstractQingIntegratedException, SQLException {
		String sql = "SELECT FUserID, FState FROM T_QING_Extrpt_Sys_Rpt_State WHERE FUserID=?";
		return (ExtReportSysRptStatePO) this.dbExcuter.query(sql, new Object[] { userID },
				new ResultHandler<ExtReportSysRptStatePO>() {
					@Override
					public ExtReportSysRptStatePO handle(ResultSet rs) throws SQLException {
						// Only the first matching row is read; any further rows for the same user
						// are ignored.
						if (rs.next()) {
							ExtReportSysRptStatePO themeSample = new ExtReportSysRptStatePO();
							themeSample.setUserID(rs.getString("FUserID"));
							themeSample.setState(rs.getInt("FState"));
							return themeSample;
						}
						return null;
					}
				});
	}

	@Override
	public void update(String userID, int state) throws AbstractQingIntegratedException, SQLException {
		// When the user has no row, nothing is changed.
		String sql = "UPDATE T_QING_Extrpt_Sys_Rpt_State SET FState=? WHERE FUserID=?";
		// Parameters follow placeholder order, state before user ID, which is the reverse of
		// insert.
		Object[] params = new Object[] { state, userID };
		this.dbExcuter.execute(sql, params);
	}

	@Override
	public void insert(String userID, int state) throws AbstractQingIntegratedException, SQLException {
		String sql = "INSERT INTO T_QING_Extrpt_Sys_Rpt_State (FUserID, FState) VALUES (?,?)";
		Object[] params = new Object[] { userID, state };
		this.dbExcuter.execute(sql, params);
	}
}
