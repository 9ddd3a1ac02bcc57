// Stand-in for the platform's class com.dornemex.bos.qing.schedule.domain.AbstractScheduleExecuteDomain.
package com.dornemex.bos.qing.schedule.domain;

import java.sql.SQLException;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.schedule.model.ScheduleExecuteVO;

// What an app tells about the runs of its schedules (registered by job type in ScheduleExecuteDomainFactory).
public abstract class AbstractScheduleExecuteDomain {
	protected QingContext context;
	protected IDBExcuter dbExcuter;
	protected ITransactionManagement tx;

	protected AbstractScheduleExecuteDomain(QingContext context, IDBExcuter dbExcuter, ITransactionManagement tx) {
		this.context = context;
		this.dbExcuter = dbExcuter;
		this.tx = tx;
	}

	public abstract ScheduleExecuteVO findById(String scheduleExecuteId) throws AbstractQingIntegratedException, SQLException;
}
