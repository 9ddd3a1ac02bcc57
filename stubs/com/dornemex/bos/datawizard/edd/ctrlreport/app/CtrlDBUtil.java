// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.app.CtrlDBUtil.
package com.dornemex.bos.datawizard.edd.ctrlreport.app;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.data.domain.source.db.AbstractDBSourceJDBCAdapter;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;
import com.dornemex.bos.qing.dbmanage.dao.DBConnectionDao;
import com.dornemex.bos.qing.dbmanage.model.DBConnectionPO;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtConst;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtQSWriteFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtQSWriter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.ExtDataPersistenceException;
import com.dornemex.cosmic.ctrl.kds.expans.model.resultset.ResultSetFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;

/**
 * Where a dataset's SQL runs: data centers and super queries run on the platform database, any other
 * out-DB name is a data connection saved in the platform, reached through its data source. The rows come back
 * as a scrollable stub (ResultSetFactory), in memory or in QS files.
 */
public class CtrlDBUtil {
	public static final String SYS_SUPER_QUERY_PREFIX = "sysSuperQuery_";
	public static final String USER_SUPER_QUERY_PREFIX = "userSuperQuery_";
	public static final String DATA_CENTER_PREFIX = "datacenter_";

	public static boolean isSysSuperQuerySource(String outDB) {
		return outDB != null && outDB.startsWith(SYS_SUPER_QUERY_PREFIX);
	}

	public static String getDisSysSuperQueryName(String outDB) {
		return isSysSuperQuerySource(outDB) ? outDB.substring(SYS_SUPER_QUERY_PREFIX.length()) : outDB;
	}

	public static boolean isDataCenterSource(String outDB) {
		return outDB == null || outDB.trim().isEmpty() || outDB.startsWith(DATA_CENTER_PREFIX) || "qing_rpt".equals(outDB);
	}

	public static String getAppNumber(String dataCenterName) {
		if (dataCenterName == null) {
			return null;
		}
		return dataCenterName.startsWith(DATA_CENTER_PREFIX) ? dataCenterName.substring(DATA_CENTER_PREFIX.length()) : dataCenterName;
	}

	/** Runs a query on the named out-DB with the values bound to its '?' marks; returns a disconnected result. */
	public static ResultSet executeQuery(QingContext qingContext, String outDB, String sql, List<Object> params, int maxRows) throws Exception {
		ResultSet rs;
		if (isDataCenterSource(outDB) || isSysSuperQuerySource(outDB) || outDB.startsWith(USER_SUPER_QUERY_PREFIX)) {
			rs = DBExcuterImpl.getInstance().query(sql, params == null ? new Object[0] : params.toArray(), CtrlDBUtil::cache);
		} else {
			DBConnectionPO po = new DBConnectionDao(DBExcuterImpl.getInstance()).loadDBConnectionByName(outDB);
			if (po == null) {
				throw new SQLException("No data connection named " + outDB);
			}
			AbstractSource source = po.toDBConnection().getDbSource();
			DBSource dbSource = AbstractDBSourceJDBCAdapter.createDBSourceBySource(source);
			AbstractDBSourceJDBCAdapter adapter = AbstractDBSourceJDBCAdapter.newInstance(dbSource);
			adapter.setConnectionFactory(AbstractDBSourceJDBCAdapter.createConnFactoryBySource(source));
			try (ResultSet raw = adapter.executeQuery(qingContext, dbSource, sql, params)) {
				rs = cache(raw);
			}
		}
		if (maxRows > 0 && rs instanceof CachedRowSet && ((CachedRowSet) rs).size() > maxRows) {
			CachedRowSet limited = RowSetProvider.newFactory().createCachedRowSet();
			limited.setMaxRows(maxRows);
			rs.beforeFirst();
			limited.populate(rs, 1); // populate(rs) ignores the max rows, populate(rs, start) stops there
			rs = limited;
		}
		return toRowStub(rs);
	}

	// The rows come back as the platform's scrollable stub: in memory, or, from QS_MAX_CELLS cells on, in QS files
	// of QS_MAX_CELLS / columns rows each.
	private static ResultSet toRowStub(ResultSet rs) throws SQLException, ExtDataPersistenceException {
		ResultSetMetaData md = rs.getMetaData();
		int cols = md.getColumnCount();
		ExtMetaInfo metaInfo = new ExtMetaInfo();
		for (int i = 1; i <= cols; i++) {
			metaInfo.addField(md.getColumnName(i), md.getColumnLabel(i), md.getColumnType(i));
		}
		int qsRows = Math.max(1, ExtConst.QS_MAX_CELLS / Math.max(1, cols));
		List<Object[]> rows = new ArrayList<>();
		List<String> qsFileNames = new ArrayList<>();
		int total = 0;
		rs.beforeFirst();
		while (rs.next()) {
			Object[] row = new Object[cols];
			for (int i = 0; i < cols; i++) {
				row[i] = rs.getObject(i + 1);
			}
			rows.add(row);
			total++;
			if (rows.size() == qsRows) {
				writeQSFile(metaInfo, rows, qsFileNames);
			}
		}
		rs.close();
		if (qsFileNames.isEmpty()) {
			return ResultSetFactory.createMemResultSet(metaInfo, rows.toArray());
		}
		if (!rows.isEmpty()) {
			writeQSFile(metaInfo, rows, qsFileNames);
		}
		return ResultSetFactory.createQSResultSet(metaInfo, qsRows, total, qsFileNames);
	}

	private static void writeQSFile(ExtMetaInfo metaInfo, List<Object[]> rows, List<String> qsFileNames)
			throws ExtDataPersistenceException {
		IExtQSWriter writer = ExtQSWriteFactory.getExtQSWrite(metaInfo);
		qsFileNames.add(writer.getQSFileName());
		for (Object[] row : rows) {
			writer.write(row);
		}
		writer.finish();
		rows.clear();
	}

	public static CachedRowSet cache(ResultSet rs) throws SQLException {
		CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
		rowSet.populate(rs);
		return rowSet;
	}
}
