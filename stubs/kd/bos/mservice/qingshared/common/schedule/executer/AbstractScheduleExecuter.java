// Stand-in for the platform's class kd.bos.mservice.qingshared.common.schedule.executer.AbstractScheduleExecuter.
package kd.bos.mservice.qingshared.common.schedule.executer;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.strategy.license.QingLicenseCheckResult;
import com.dornemex.bos.qing.message.model.AppTypeEnum;
import com.dornemex.bos.qing.schedule.IScheduleEngine;

import kd.bos.mservice.qingshared.common.schedule.exception.AbstractScheduleExecuteException;
import kd.bos.mservice.qingshared.common.schedule.model.SchedulePO;

// Runs the jobs of one job type (registered in ScheduleExecuterFactory); the task hands it what it needs.
public abstract class AbstractScheduleExecuter {
	protected QingContext qingContext;
	protected IDBExcuter dbExcuter;
	protected ITransactionManagement tx;
	protected IScheduleEngine scheduleEngine;

	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	public void setTx(ITransactionManagement tx) {
		this.tx = tx;
	}

	public void setScheduleEngine(IScheduleEngine scheduleEngine) {
		this.scheduleEngine = scheduleEngine;
	}

	public abstract void execute(SchedulePO schedulePO, Map<String, Object> executeParametersMap)
			throws AbstractQingException, SQLException, AbstractScheduleExecuteException, ParseException;

	// Called instead of execute when the licence check refuses.
	public abstract void executeRunEmpty(SchedulePO schedulePO, Map<String, Object> executeParametersMap)
			throws AbstractQingException, SQLException;

	public abstract List<String> getNotifyUserIds(SchedulePO schedulePO, Map<String, Object> values);

	public abstract String getSuccessMessageTitle(SchedulePO schedulePO);

	public abstract String getFailMessageTitle(SchedulePO schedulePO);

	public abstract AppTypeEnum getAppType();

	public abstract QingLicenseCheckResult checkLicense(String sourceId);
}
