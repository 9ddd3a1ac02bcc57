// Stand-in for the platform's class com.dornemex.bos.qing.schedule.AbstractScheduleEngine.
package com.dornemex.bos.qing.schedule;

import java.text.ParseException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.schedule.exception.ScheduleEngineException;
import com.dornemex.bos.qing.schedule.exception.ScheduleModelParseException;
import com.dornemex.bos.qing.schedule.model.AbstractJobParam;
import com.dornemex.bos.qing.schedule.model.ExecuteStateEnum;
import com.dornemex.bos.qing.schedule.model.Schedule;
import com.dornemex.bos.qing.schedule.model.ScheduleExecuteVO;

import kd.bos.mservice.qingshared.common.schedule.AbstractQingScheduleTask;
import kd.bos.mservice.qingshared.common.schedule.JobParamFactory;
import kd.bos.mservice.qingshared.common.schedule.model.SchedulePO;

// An in-memory schedule engine: it keeps the jobs saved (one a source, with its cron expression, checked for form),
// and runs a job when asked (runJob): the job's task class (an AbstractQingScheduleTask) runs the executer
// registered for the job type. Nothing fires by itself. The runs are kept too (findExecute, getExecutes).
// Usable as it is: new AbstractScheduleEngine() {}.
public abstract class AbstractScheduleEngine implements IScheduleEngine {
	private static final Map<String, ScheduleExecuteVO> EXECUTES = new ConcurrentHashMap<String, ScheduleExecuteVO>();
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final Map<String, Job> jobs = new ConcurrentHashMap<String, Job>();

	// A kept job.
	public static final class Job {
		private final String taskClassName;
		private final String jobName;
		private final String userId;
		private final String orgId;
		private final String tenantId;
		private final Schedule schedule;
		private final String cronExpression;
		private final AbstractJobParam jobParam;

		Job(String taskClassName, String jobName, String userId, String orgId, String tenantId, Schedule schedule,
				String cronExpression, AbstractJobParam jobParam) {
			this.taskClassName = taskClassName;
			this.jobName = jobName;
			this.userId = userId;
			this.orgId = orgId;
			this.tenantId = tenantId;
			this.schedule = schedule;
			this.cronExpression = cronExpression;
			this.jobParam = jobParam;
		}

		public String getTaskClassName() {
			return taskClassName;
		}

		public String getJobName() {
			return jobName;
		}

		public String getUserId() {
			return userId;
		}

		public String getOrgId() {
			return orgId;
		}

		public String getTenantId() {
			return tenantId;
		}

		public Schedule getSchedule() {
			return schedule;
		}

		// Null for a job that runs only when asked.
		public String getCronExpression() {
			return cronExpression;
		}

		public AbstractJobParam getJobParam() {
			return jobParam;
		}
	}

	@Override
	public AbstractJobParam createJobParam(Map<String, Object> params) throws ScheduleModelParseException {
		AbstractJobParam jobParam = JobParamFactory.createJobParam(params);
		if (jobParam == null) {
			throw new ScheduleModelParseException("No job parameter creator for the job type " + (params == null ? null : params.get("JobType")));
		}
		return jobParam;
	}

	@Override
	public void saveJob(String taskClassName, String jobName, String userId, String orgId, String tenantId, String description,
			Schedule schedule, AbstractJobParam jobParam) throws ScheduleEngineException, ScheduleModelParseException {
		if (taskClassName == null || jobParam == null || jobParam.getSourceId() == null) {
			throw new ScheduleEngineException("A job needs a task class and a job parameter with a source id.");
		}
		String cron = toCronExpression(schedule);
		if (cron != null) {
			try {
				Cron.parse(cron);
			} catch (ParseException e) {
				throw new ScheduleModelParseException("Invalid cron expression \"" + cron + "\": " + e.getMessage(), e);
			}
		}
		jobs.put(jobParam.getSourceId(), new Job(taskClassName, jobName, userId, orgId, tenantId, schedule, cron, jobParam));
	}

	@Override
	public void deleteJob(QingContext context, String jobName, String sourceId) throws ScheduleEngineException {
		if (sourceId != null) {
			jobs.remove(sourceId);
		}
	}

	public Job getJob(String sourceId) {
		return sourceId == null ? null : jobs.get(sourceId);
	}

	public Collection<Job> getJobs() {
		return new ArrayList<Job>(jobs.values());
	}

	// Runs the job of a source now, as its owner (a copy of context, or a new context, with the owner's user id),
	// and returns the recorded run.
	public ScheduleExecuteVO runJob(String sourceId, QingContext context, IDBExcuter dbExcuter, ITransactionManagement tx)
			throws ScheduleEngineException {
		Job job = getJob(sourceId);
		if (job == null) {
			throw new ScheduleEngineException("No job for the source " + sourceId);
		}
		AbstractJobParam param = job.getJobParam();
		SchedulePO schedulePO = new SchedulePO();
		schedulePO.setId(UUID.randomUUID().toString());
		schedulePO.setSourceID(param.getSourceId());
		schedulePO.setSourceName(param.getSourceName());
		schedulePO.setUserID(job.getUserId());
		schedulePO.setMethodName(param.getMethodName());
		schedulePO.setTaskClassName(job.getTaskClassName());
		schedulePO.setCronExpression(job.getCronExpression());

		QingContext runContext = context == null ? new QingContext() : new QingContext(context);
		if (job.getUserId() != null) {
			runContext.setUserId(job.getUserId());
		}
		if (job.getTenantId() != null) {
			runContext.setTenantId(job.getTenantId());
		}

		ScheduleExecuteVO execute = new ScheduleExecuteVO();
		execute.setId(schedulePO.getId());
		execute.setScheduleId(job.getJobName());
		execute.setSourceId(param.getSourceId());
		execute.setSourceName(param.getSourceName());
		execute.setMethodName(param.getMethodName());
		execute.setUserId(job.getUserId());
		execute.setStartTime(System.currentTimeMillis());
		execute.setExecuteState(ExecuteStateEnum.EXECUTING);
		EXECUTES.put(execute.getId(), execute);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("jobParam", param);
		params.put("sourceId", param.getSourceId());
		params.put("sourceName", param.getSourceName());
		params.put("methodName", param.getMethodName());
		try {
			Object task = Class.forName(job.getTaskClassName()).getDeclaredConstructor().newInstance();
			if (!(task instanceof AbstractQingScheduleTask)) {
				throw new ScheduleEngineException(job.getTaskClassName() + " is not a schedule task.");
			}
			AbstractQingScheduleTask scheduleTask = (AbstractQingScheduleTask) task;
			scheduleTask.setTaskId(schedulePO.getId());
			execute.setExecuteState(scheduleTask.execute(schedulePO, params, runContext, dbExcuter, tx, this));
			execute.setMessage(scheduleTask.getMessage());
		} catch (ReflectiveOperationException e) {
			execute.setExecuteState(ExecuteStateEnum.EXCEPTION);
			execute.setMessage("Cannot create the task " + job.getTaskClassName() + ": " + e);
		} finally {
			execute.setEndTime(System.currentTimeMillis());
		}
		return execute;
	}

	public static ScheduleExecuteVO findExecute(String scheduleExecuteId) {
		return scheduleExecuteId == null ? null : EXECUTES.get(scheduleExecuteId);
	}

	public static List<ScheduleExecuteVO> getExecutes() {
		return new ArrayList<ScheduleExecuteVO>(EXECUTES.values());
	}

	// The next five times (yyyy-MM-dd HH:mm:ss) a cron expression fires.
	public static List<String> cronExpression(String cronExpression) throws ParseException {
		Cron cron = Cron.parse(cronExpression);
		List<String> result = new ArrayList<String>(5);
		LocalDateTime time = LocalDateTime.now();
		for (int i = 0; i < 5; i++) {
			time = cron.next(time);
			if (time == null) {
				break;
			}
			result.add(time.format(FORMAT));
		}
		return result;
	}

	// The cron expression of a schedule plan; null for a plan that runs only when asked.
	static String toCronExpression(Schedule schedule) throws ScheduleModelParseException {
		if (schedule == null) {
			return null;
		}
		String cron = schedule.getCronExpression();
		if (cron != null && !cron.trim().isEmpty()) {
			return cron.trim();
		}
		String period = schedule.getPeriod();
		if (period == null || "once".equalsIgnoreCase(period) || schedule.getStartTime() == null) {
			return null;
		}
		LocalDateTime start = LocalDateTime.ofInstant(Instant.ofEpochMilli(schedule.getStartTime()), ZoneId.systemDefault());
		String time = start.getSecond() + " " + start.getMinute() + " " + start.getHour();
		switch (period.toLowerCase(Locale.ROOT)) {
			case "day":
				return time + " * * ?";
			case "week":
				return time + " ? * " + (start.getDayOfWeek().getValue() % 7 + 1);
			case "month":
				return time + " " + start.getDayOfMonth() + " * ?";
			default:
				throw new ScheduleModelParseException("Unknown schedule period " + period);
		}
	}

	// A Quartz cron expression: second minute hour day-of-month month day-of-week [year];
	// "*", "?", lists, ranges, steps, month and day names, and "L" (last day of the month).
	private static final class Cron {
		private static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
		private static final String[] DAYS = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

		private BitSet seconds;
		private BitSet minutes;
		private BitSet hours;
		private BitSet daysOfMonth;
		private BitSet months;
		private BitSet daysOfWeek;
		private BitSet years;
		private boolean anyDayOfMonth;
		private boolean lastDayOfMonth;

		static Cron parse(String expression) throws ParseException {
			if (expression == null || expression.trim().isEmpty()) {
				throw new ParseException("Empty cron expression", 0);
			}
			String[] fields = expression.trim().toUpperCase(Locale.ROOT).split("\\s+");
			if (fields.length < 6 || fields.length > 7) {
				throw new ParseException("A cron expression has 6 or 7 fields: " + expression, 0);
			}
			Cron cron = new Cron();
			cron.seconds = field(fields[0], 0, 59, null, false);
			cron.minutes = field(fields[1], 0, 59, null, false);
			cron.hours = field(fields[2], 0, 23, null, false);
			boolean domAny = "?".equals(fields[3]);
			boolean dowAny = "?".equals(fields[5]);
			if (domAny == dowAny) {
				throw new ParseException("Give either a day of month or a day of week, and \"?\" for the other", 3);
			}
			cron.anyDayOfMonth = domAny;
			// "L" is accepted only as the whole day-of-month field. Quartz also accepts offsets
			// such as L-3, W and LW there, and L and # in the day-of-week field; this parser
			// rejects all of those as "Not a value".
			if ("L".equals(fields[3])) {
				cron.lastDayOfMonth = true;
				cron.daysOfMonth = new BitSet();
			} else {
				cron.daysOfMonth = field(fields[3], 1, 31, null, true);
			}
			cron.months = field(fields[4], 1, 12, MONTHS, false);
			cron.daysOfWeek = field(fields[5], 1, 7, DAYS, true);
			cron.years = fields.length == 7 ? field(fields[6], 1970, 2199, null, false) : null;
			return cron;
		}

		private static BitSet field(String text, int min, int max, String[] names, boolean questionAllowed) throws ParseException {
			BitSet bits = new BitSet(max + 1);
			if ("?".equals(text)) {
				if (!questionAllowed) {
					throw new ParseException("\"?\" is allowed only for the day of month or of week", 0);
				}
				bits.set(min, max + 1);
				return bits;
			}
			for (String part : text.split(",")) {
				if (part.isEmpty()) {
					throw new ParseException("Empty list item in " + text, 0);
				}
				int step = 1;
				String range = part;
				int slash = part.indexOf('/');
				if (slash >= 0) {
					range = part.substring(0, slash);
					step = number(part.substring(slash + 1), 1, max, null);
				}
				int from;
				int to;
				if ("*".equals(range)) {
					from = min;
					to = max;
				} else {
					int dash = range.indexOf('-');
					if (dash > 0) {
						from = number(range.substring(0, dash), min, max, names);
						to = number(range.substring(dash + 1), min, max, names);
					} else {
						from = number(range, min, max, names);
						to = slash >= 0 ? max : from;
					}
				}
				if (from > to) {
					throw new ParseException("Backwards range " + part, 0);
				}
				for (int v = from; v <= to; v += step) {
					bits.set(v);
				}
			}
			return bits;
		}

		private static int number(String text, int min, int max, String[] names) throws ParseException {
			if (names != null) {
				for (int i = 0; i < names.length; i++) {
					if (names[i].equals(text)) {
						return i + min;
					}
				}
			}
			int value;
			try {
				value = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				throw new ParseException("Not a value: " + text, 0);
			}
			if (value < min || value > max) {
				throw new ParseException("Value " + value + " out of " + min + "-" + max, 0);
			}
			return value;
		}

		private boolean dayMatches(LocalDate date) {
			if (years != null && !years.get(date.getYear())) {
				return false;
			}
			if (!months.get(date.getMonthValue())) {
				return false;
			}
			if (anyDayOfMonth) {
				DayOfWeek dow = date.getDayOfWeek();
				return daysOfWeek.get(dow.getValue() % 7 + 1);
			}
			if (lastDayOfMonth) {
				return date.getDayOfMonth() == date.lengthOfMonth();
			}
			return daysOfMonth.get(date.getDayOfMonth());
		}

		private LocalTime firstTime(LocalTime from) {
			for (int h = hours.nextSetBit(from.getHour()); h >= 0; h = hours.nextSetBit(h + 1)) {
				int minuteFrom = h == from.getHour() ? from.getMinute() : 0;
				for (int m = minutes.nextSetBit(minuteFrom); m >= 0; m = minutes.nextSetBit(m + 1)) {
					int secondFrom = h == from.getHour() && m == from.getMinute() ? from.getSecond() : 0;
					int s = seconds.nextSetBit(secondFrom);
					if (s >= 0) {
						return LocalTime.of(h, m, s);
					}
				}
			}
			return null;
		}

		// The first firing strictly after a time, looking ten years ahead.
		LocalDateTime next(LocalDateTime after) {
			LocalDateTime start = after.withNano(0).plusSeconds(1);
			LocalDate day = start.toLocalDate();
			LocalDate limit = day.plusYears(10);
			while (!day.isAfter(limit)) {
				if (dayMatches(day)) {
					LocalTime time = firstTime(day.equals(start.toLocalDate()) ? start.toLocalTime() : LocalTime.MIDNIGHT);
					if (time != null) {
						return LocalDateTime.of(day, time);
					}
				}
				day = day.plusDays(1);
			}
			return null;
		}
	}
}
