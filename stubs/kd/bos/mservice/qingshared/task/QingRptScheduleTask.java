// Stand-in for the platform's class kd.bos.mservice.qingshared.task.QingRptScheduleTask.
package kd.bos.mservice.qingshared.task;

import kd.bos.mservice.qingshared.common.schedule.AbstractQingScheduleTask;

// The task class the report app's schedules are saved with.
public class QingRptScheduleTask extends AbstractQingScheduleTask {
}
