// Stand-in for the platform's class com.dornemex.bos.qing.schedule.dao.impl.ScheduleExecuteDaoImpl.
package com.dornemex.bos.qing.schedule.dao.impl;

import java.sql.SQLException;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.schedule.AbstractScheduleEngine;
import com.dornemex.bos.qing.schedule.dao.IScheduleExecuteDao;
import com.dornemex.bos.qing.schedule.model.ScheduleExecuteVO;

// The schedule runs recorded by the schedule engine (AbstractScheduleEngine keeps them).
public class ScheduleExecuteDaoImpl implements IScheduleExecuteDao {
	public ScheduleExecuteDaoImpl(IDBExcuter dbExcuter) {
	}

	@Override
	public ScheduleExecuteVO findScheduleExecuteById(String scheduleExecuteId) throws AbstractQingIntegratedException, SQLException {
		return AbstractScheduleEngine.findExecute(scheduleExecuteId);
	}
}
