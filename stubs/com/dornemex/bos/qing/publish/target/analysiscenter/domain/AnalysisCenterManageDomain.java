// Stand-in for the platform's class com.dornemex.bos.qing.publish.target.analysiscenter.domain.AnalysisCenterManageDomain.
package com.dornemex.bos.qing.publish.target.analysiscenter.domain;

import java.sql.SQLException;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.target.analysiscenter.dao.AnalysisCenterDAO;
import com.dornemex.bos.qing.schedule.IScheduleEngine;

public class AnalysisCenterManageDomain {
	private final QingContext qingContext;
	private final ITransactionManagement tx;
	private final IDBExcuter dbExcuter;
	private final IScheduleEngine scheduleEngine;

	public AnalysisCenterManageDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter,
			IScheduleEngine scheduleEngine) {
		this.qingContext = qingContext;
		this.tx = tx;
		this.dbExcuter = dbExcuter;
		this.scheduleEngine = scheduleEngine;
	}

	public void deleteEmptyCenterGroupByUserId(String userId) throws AbstractQingIntegratedException, SQLException {
		new AnalysisCenterDAO(qingContext, dbExcuter).deleteEmptyCenterGroupByUserId(userId);
	}
}
