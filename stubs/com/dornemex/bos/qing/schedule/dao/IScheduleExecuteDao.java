// Stand-in for the platform's class com.dornemex.bos.qing.schedule.dao.IScheduleExecuteDao.
package com.dornemex.bos.qing.schedule.dao;

import java.sql.SQLException;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.schedule.model.ScheduleExecuteVO;

public interface IScheduleExecuteDao {
	ScheduleExecuteVO findScheduleExecuteById(String scheduleExecuteId) throws AbstractQingIntegratedException, SQLException;
}
