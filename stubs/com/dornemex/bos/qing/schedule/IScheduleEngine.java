// Stand-in for the platform's class com.dornemex.bos.qing.schedule.IScheduleEngine.
package com.dornemex.bos.qing.schedule;

import java.util.Map;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.schedule.exception.ScheduleEngineException;
import com.dornemex.bos.qing.schedule.exception.ScheduleModelParseException;
import com.dornemex.bos.qing.schedule.model.AbstractJobParam;
import com.dornemex.bos.qing.schedule.model.Schedule;

public interface IScheduleEngine {
	// Makes the job parameter of a job type (params.get("JobType")) with the creator registered in JobParamFactory.
	AbstractJobParam createJobParam(Map<String, Object> params) throws ScheduleModelParseException;

	// Keeps (replacing) the job of jobParam.getSourceId(): its task class, owner and schedule.
	void saveJob(String taskClassName, String jobName, String userId, String orgId, String tenantId, String description,
			Schedule schedule, AbstractJobParam jobParam) throws ScheduleEngineException, ScheduleModelParseException;

	// Drops the job of a source.
	void deleteJob(QingContext context, String jobName, String sourceId) throws ScheduleEngineException;
}
