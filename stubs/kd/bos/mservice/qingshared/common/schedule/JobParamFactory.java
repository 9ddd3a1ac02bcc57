// Stand-in for the platform's class kd.bos.mservice.qingshared.common.schedule.JobParamFactory.
package kd.bos.mservice.qingshared.common.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dornemex.bos.qing.schedule.model.AbstractJobParam;

// Job type -> the creator of its job parameter.
public class JobParamFactory {
	private static final Map<String, IJobParamCreator> CREATORS = new ConcurrentHashMap<String, IJobParamCreator>();

	public interface IJobParamCreator {
		AbstractJobParam createJobParam(Map<String, Object> params);
	}

	private JobParamFactory() {
	}

	public static void register(String jobType, IJobParamCreator creator) {
		CREATORS.put(jobType, creator);
	}

	// The parameter made by the creator of params.get("JobType"); null when none is registered.
	public static AbstractJobParam createJobParam(Map<String, Object> params) {
		Object jobType = params == null ? null : params.get("JobType");
		IJobParamCreator creator = jobType == null ? null : CREATORS.get(jobType.toString());
		return creator == null ? null : creator.createJobParam(params);
	}
}
