// Stand-in for the platform's class kd.bos.mservice.qingshared.common.schedule.AbstractQingScheduleTask.
package kd.bos.mservice.qingshared.common.schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.strategy.license.QingLicenseCheckResult;
import com.dornemex.bos.qing.message.domain.MessageDomain;
import com.dornemex.bos.qing.message.model.BizTypeEnum;
import com.dornemex.bos.qing.message.model.MessageLevelTypeEnum;
import com.dornemex.bos.qing.message.model.MessageTypeEnum;
import com.dornemex.bos.qing.message.model.vo.SaveMessageVo;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.schedule.model.ExecuteStateEnum;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.mservice.qingshared.common.context.QingIntegratedContext;
import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;
import kd.bos.mservice.qingshared.common.db.TransactionManagementImpl;
import kd.bos.mservice.qingshared.common.schedule.executer.AbstractScheduleExecuter;
import kd.bos.mservice.qingshared.common.schedule.executer.ScheduleExecuterFactory;
import kd.bos.mservice.qingshared.common.schedule.model.SchedulePO;

// A scheduled task: runs the executer registered for the job type (after its licence check; when that refuses,
// the executer's executeRunEmpty), then sends the users the executer names a success or failure message.
public abstract class AbstractQingScheduleTask {
	private String message;

	// The platform's call: the job parameters in params (sourceId, sourceName, JobType), the platform database,
	// the request's user. Throws when the run did not succeed.
	public void execute(RequestContext requestContext, Map<String, Object> params) throws KDException {
		SchedulePO schedulePO = new SchedulePO();
		schedulePO.setId(params == null ? null : string(params.get("taskId")));
		schedulePO.setSourceID(params == null ? null : string(params.containsKey("sourceId") ? params.get("sourceId") : params.get("pkId")));
		schedulePO.setSourceName(params == null ? null : string(params.get("sourceName")));
		schedulePO.setMethodName(params == null ? null : string(params.containsKey("JobType") ? params.get("JobType") : params.get("methodName")));
		String userId = requestContext == null ? null : requestContext.getUserId();
		QingContext qingContext = new QingIntegratedContext();
		if (userId != null) {
			qingContext.setUserId(userId);
		}
		schedulePO.setUserID(qingContext.getUserId());
		ExecuteStateEnum state = execute(schedulePO, params, qingContext, DBExcuterImpl.getInstance(),
				TransactionManagementImpl.getInstance(), null);
		if (state != ExecuteStateEnum.SUCCESS) {
			throw new KDException("Schedule " + schedulePO.getSourceID() + " ended " + state + ": " + message);
		}
	}

	private static String string(Object value) {
		return value == null ? null : value.toString();
	}

	public ExecuteStateEnum execute(SchedulePO schedulePO, Map<String, Object> params, QingContext qingContext,
			IDBExcuter dbExcuter, ITransactionManagement tx, IScheduleEngine scheduleEngine) {
		Class<? extends AbstractScheduleExecuter> executerClass = ScheduleExecuterFactory.getExecuterClass(schedulePO.getMethodName());
		if (executerClass == null) {
			message = "No executer for the job type " + schedulePO.getMethodName();
			return ExecuteStateEnum.EXCEPTION;
		}
		AbstractScheduleExecuter executer;
		try {
			executer = executerClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			message = "Cannot create " + executerClass.getName() + ": " + e;
			return ExecuteStateEnum.EXCEPTION;
		}
		executer.setQingContext(qingContext);
		executer.setDbExcuter(dbExcuter);
		executer.setTx(tx);
		executer.setScheduleEngine(scheduleEngine);

		ExecuteStateEnum state;
		try {
			QingLicenseCheckResult licence = executer.checkLicense(schedulePO.getSourceID());
			if (licence == null || licence.isSuccess()) {
				executer.execute(schedulePO, params);
				state = ExecuteStateEnum.SUCCESS;
			} else {
				message = "Licence check refused: " + licence.getErrorCode();
				executer.executeRunEmpty(schedulePO, params);
				state = ExecuteStateEnum.EXCEPTION;
			}
		} catch (Exception e) {
			message = e.getMessage() == null ? e.toString() : e.getMessage();
			state = handleExcpetion(e);
		}
		notifyUsers(executer, schedulePO, params, state, qingContext, tx, dbExcuter);
		return state;
	}

	private void notifyUsers(AbstractScheduleExecuter executer, SchedulePO schedulePO, Map<String, Object> params,
			ExecuteStateEnum state, QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		try {
			List<String> userIds = executer.getNotifyUserIds(schedulePO, params);
			if (userIds == null || userIds.isEmpty()) {
				return;
			}
			SaveMessageVo vo = new SaveMessageVo();
			vo.setMessageTitle(state == ExecuteStateEnum.SUCCESS ? executer.getSuccessMessageTitle(schedulePO)
					: executer.getFailMessageTitle(schedulePO));
			vo.setMessageType(MessageTypeEnum.BIZ_NEWS);
			vo.setMessageLevel(MessageLevelTypeEnum.NORMAL_LEVEL);
			vo.setBizType(BizTypeEnum.SCHEDULE_NEWS);
			vo.setBizId(schedulePO.getId());
			vo.setAppType(executer.getAppType());
			vo.setReceiverIdList(new ArrayList<String>(userIds));
			new MessageDomain(qingContext, tx, dbExcuter).saveMessageNoTx(vo);
		} catch (Exception e) {
			message = (message == null ? "" : message + "; ") + "notification failed: " + e;
		}
	}

	// The state of a run that threw.
	protected ExecuteStateEnum handleExcpetion(Exception e) {
		return ExecuteStateEnum.EXCEPTION;
	}

	// What went wrong in the last run, if anything.
	public String getMessage() {
		return message;
	}

	public void setTaskId(String taskId) {
	}

	public void stop() throws KDException {
	}
}
