// Stand-in for the platform's class com.dornemex.bos.qing.schema.dao.ExtReportSchemaManageDao.
package com.dornemex.bos.qing.schema.dao;

import java.sql.SQLException;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

// The filter schemes kept for an ext report (T_QING_EXTRPT_SCHEME, keyed by FREPORTID).
public class ExtReportSchemaManageDao {
	private final IDBExcuter dbExcuter;

	public ExtReportSchemaManageDao(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	// removes the schemes of the report key (for a report inside a workbench: "<workbenchId>/<uid>")
	public void clearExtRptSchemaInfos(String reportKey) throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("DELETE FROM T_QING_EXTRPT_SCHEME WHERE FREPORTID = ?", new Object[] { reportKey });
	}
}
