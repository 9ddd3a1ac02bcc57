// Stand-in for the platform's class kd.bos.mservice.qingshared.common.schedule.executer.ScheduleExecuterFactory.
package kd.bos.mservice.qingshared.common.schedule.executer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Job type -> the executer class that runs it.
public class ScheduleExecuterFactory {
	private static final Map<String, Class<? extends AbstractScheduleExecuter>> EXECUTERS =
			new ConcurrentHashMap<String, Class<? extends AbstractScheduleExecuter>>();

	private ScheduleExecuterFactory() {
	}

	public static void register(String jobType, Class<? extends AbstractScheduleExecuter> executerClass) {
		EXECUTERS.put(jobType, executerClass);
	}

	public static Class<? extends AbstractScheduleExecuter> getExecuterClass(String jobType) {
		return jobType == null ? null : EXECUTERS.get(jobType);
	}
}
