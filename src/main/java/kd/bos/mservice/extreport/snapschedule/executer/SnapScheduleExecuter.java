/*
 * Runs a scheduled report snapshot job. execute loads the schedule config named by the schedule's
 * source ID, builds an ExtReportSnapSavingModel from the publish, the report, the saved filter
 * scheme and the coding rule, and hands it to RuntimeDomain to produce the snapshot under a
 * per-user lock. The outcome and the config's notify strategy set a thread-local flag, which
 * getNotifyUserIds reads later to decide whether the configured users and role members are
 * returned as receivers. Collaborators are built lazily from the inherited context, executor and
 * transaction, then reused for the executer's lifetime.
 */
package kd.bos.mservice.extreport.snapschedule.executer;

import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.datawizard.edd.web.vo.Entry;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.common.lock.ILock;
import com.dornemex.bos.qing.common.lock.LockFactory;
import com.dornemex.bos.qing.common.strategy.license.QingLicenseCheckResult;
import com.dornemex.bos.qing.message.model.AppTypeEnum;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.model.ValueTextPair;
import com.dornemex.bos.qing.schedule.model.AbstractJobParam;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.common.util.ThreadLocalUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.runtime.domain.RuntimeDomain;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportSnapSavingModel;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportSnapSavingModel.FilterParam;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportSnapSavingModel.FilterParam.FilterParamValue;
import kd.bos.mservice.extreport.snapschedule.constant.NotifyStrategyType;
import kd.bos.mservice.extreport.snapschedule.constant.OverwriteSnapType;
import kd.bos.mservice.extreport.snapschedule.constant.SaveHyperLinkType;
import kd.bos.mservice.extreport.snapschedule.dao.IExtReportCodingRuleDao;
import kd.bos.mservice.extreport.snapschedule.dao.IExtReportFilterSchemeContentDao;
import kd.bos.mservice.extreport.snapschedule.dao.IExtReportSnapScheduleConfigDao;
import kd.bos.mservice.extreport.snapschedule.dao.impl.ExtReportCodingRuleDaoImpl;
import kd.bos.mservice.extreport.snapschedule.dao.impl.ExtReportFilterSchemeContentDaoImpl;
import kd.bos.mservice.extreport.snapschedule.dao.impl.ExtReportSnapScheduleConfigDaoImpl;
import kd.bos.mservice.extreport.snapschedule.domain.SnapScheduleConfigDomain;
import kd.bos.mservice.extreport.snapschedule.exception.SnapScheduleErrorCodeEnum;
import kd.bos.mservice.extreport.snapschedule.exception.SnapScheduleException;
import kd.bos.mservice.extreport.snapschedule.model.po.SnapScheduleConfigPO;
import kd.bos.mservice.extreport.snapschedule.model.vo.CodingRuleInfo;
import kd.bos.mservice.extreport.snapschedule.model.vo.FilterInfoVO;
import kd.bos.mservice.extreport.snapschedule.util.CodingRuleNameGenerator;
import kd.bos.mservice.qing.common.security.QingLicenseHelper;
import kd.bos.mservice.qingshared.common.schedule.JobParamFactory;
import kd.bos.mservice.qingshared.common.schedule.exception.AbstractScheduleExecuteException;
import kd.bos.mservice.qingshared.common.schedule.executer.AbstractScheduleExecuter;
import kd.bos.mservice.qingshared.common.schedule.executer.ScheduleExecuterFactory;
import kd.bos.mservice.qingshared.common.schedule.model.AbstractIERPJobParam;
import kd.bos.mservice.qingshared.common.schedule.model.SchedulePO;

/**
 * 定时快照调度任务
 */
public class SnapScheduleExecuter extends AbstractScheduleExecuter {
	// dao相关
	private IExtReportSnapScheduleConfigDao scheduleConfigDao;
	private IExtReportCodingRuleDao codingRuleDao;
	/**
	 * Built on first use with the inherited context, executor and transaction, plus the schedule
	 * engine. It supplies notify receivers, the saved filter values and the check on supplied
	 * values.
	 */
	private SnapScheduleConfigDomain snapScheduleConfigDomain;
	private IExtReportFilterSchemeContentDao scheduleFilterSchemeContentDao;
	
	/**
	 * One instance serves snapshot generation, the report filter lookup and the page cache
	 * cleanup, so all three share the same context and transaction.
	 */
	private RuntimeDomain runtimeDomain;
	private CommonPublishDomain commonPublishDomain;
	private IExtReportDao extReportDao;
	// 编码规则名字生成器
	private CodingRuleNameGenerator codingRuleNameGenerator;
	
	/**
	 * Binds both the executer class and its job parameter creator to the same "rptSnapSchedule"
	 * key, so a job of that type is both parsed and run by this class.
	 */
	public static void register() {
		ScheduleExecuterFactory.register("rptSnapSchedule", SnapScheduleExecuter.class);
		JobParamFactory.register("rptSnapSchedule", new SnapScheduleJobParamCreator());
	}

	/**
	 * Each lazy getter creates its collaborator on the first call from the inherited dbExcuter
	 * (and context or transaction where needed), then returns the same instance.
	 */
	private IExtReportSnapScheduleConfigDao getScheduleConfigDao() {
		if (scheduleConfigDao == null){
			scheduleConfigDao = new ExtReportSnapScheduleConfigDaoImpl(dbExcuter);
		}
		return scheduleConfigDao;
	}
	
	private IExtReportCodingRuleDao getCodingRuleDao(){
		if(codingRuleDao == null){
			codingRuleDao = new ExtReportCodingRuleDaoImpl(dbExcuter);
		}
		return codingRuleDao;
	}
	
	private SnapScheduleConfigDomain getScheduleConfigDomain() {
		if(snapScheduleConfigDomain == null){
			// The schedule engine is set right after construction, so every caller of this getter
			// receives a domain that already has it.
			snapScheduleConfigDomain = new SnapScheduleConfigDomain(qingContext, dbExcuter, tx);
			snapScheduleConfigDomain.setScheduleEngine(scheduleEngine);
		}
		return snapScheduleConfigDomain;
	}

	private IExtReportFilterSchemeContentDao getScheduleFilterSchemeContentDao() {
		if (scheduleFilterSchemeContentDao == null){
			scheduleFilterSchemeContentDao = new ExtReportFilterSchemeContentDaoImpl(dbExcuter);
		}
		return scheduleFilterSchemeContentDao;
	}
	
	private RuntimeDomain getRuntimeDomain() {
		if (runtimeDomain == null){
			runtimeDomain = new RuntimeDomain();
			runtimeDomain.setQingContext(qingContext);
			runtimeDomain.setTx(tx);
			runtimeDomain.setDbExcuter(dbExcuter);
		}
		return runtimeDomain;
	}
	
	private CommonPublishDomain getCommonPublishDomain() {
		if(commonPublishDomain == null){
			commonPublishDomain = new CommonPublishDomain(qingContext, tx, dbExcuter);
		}
		return commonPublishDomain;
	}
	
	private IExtReportDao getExtReportDao() {
		if(extReportDao == null){
			extReportDao = new ExtReportDaoImpl(dbExcuter);
		}
		return extReportDao;
	}
	
	private CodingRuleNameGenerator getCodingRuleNameGenerator() {
		if(codingRuleNameGenerator ==null){
			codingRuleNameGenerator = new CodingRuleNameGenerator(qingContext, dbExcuter);
		}
		return codingRuleNameGenerator;
	}
	
	public void execute(SchedulePO schedulePO, Map<String, Object> executeParametersMap) throws AbstractQingException, SQLException, AbstractScheduleExecuteException, ParseException {
		// Clears any notify flag left on this thread by an earlier run, so a stale true cannot
		// make getNotifyUserIds return receivers for this run.
		ThreadLocalUtil.remove("rptSnapScheduleNeedNotify");
		String sourceId = schedulePO.getSourceID();
		SnapScheduleConfigPO snapScheduleConfigPO = null;
		try{
			snapScheduleConfigPO = getScheduleConfigDao().findScheduleConfigById(sourceId);
		}catch(Throwable e){
			LogUtil.error("qing rpt find schedule config by id " + sourceId + " error " + e.getMessage());
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.SNAP_SCHEDULE_EXE_FAIL_EXCEPTION);
		}
		
		if(snapScheduleConfigPO ==null){
			LogUtil.error("qing rpt find schedule config by id " + sourceId + " null");
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.SNAP_SCHEDULE_EXE_FAIL_EXCEPTION);
		}
		
		// The strategy is read before the snapshot runs, so the failure branch below can still use
		// it after an exception.
		NotifyStrategyType notifyStrategyType = NotifyStrategyType.getByValue(snapScheduleConfigPO.getNotifyStrategy());
		
		// The lock name includes the current user ID, so snapshot runs for the same user are
		// serialized, while runs for different users use different locks.
		ILock exeScheduleLock = LockFactory.createLock("QingRptLockExeSchedule" + qingContext.getUserId());
		try{
			// The lock covers both building the model and generating the snapshot. The finally
			// block releases it whether those steps return or throw.
			exeScheduleLock.lock();
			ExtReportSnapSavingModel snapSavingModel = generateSnapSavingModel(snapScheduleConfigPO);
			getRuntimeDomain().generateSnapshot(snapSavingModel);
		}catch(Throwable e){
			LogUtil.error("qing rpt schedule config id= " + sourceId + " execute error", e);
			// On failure the flag is set only for the TYPE_ALL or TYPE_FAIL strategy, and the
			// error is always rethrown wrapped with its cause.
			if(notifyStrategyType == NotifyStrategyType.TYPE_ALL || notifyStrategyType == NotifyStrategyType.TYPE_FAIL){
				ThreadLocalUtil.set("rptSnapScheduleNeedNotify", true);
			}
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.SNAP_SCHEDULE_EXE_FAIL_EXCEPTION,e);
		}finally{
			exeScheduleLock.unlock();
		}

		// This point is reached only after success, because every failure rethrows above. TYPE_ALL
		// or TYPE_SUCCESS then request a notification.
		if(notifyStrategyType == NotifyStrategyType.TYPE_ALL || notifyStrategyType == NotifyStrategyType.TYPE_SUCCESS){
			ThreadLocalUtil.set("rptSnapScheduleNeedNotify", true);
		}
	}
	
	@Override
	public void executeRunEmpty(SchedulePO schedulePO, Map<String, Object> map) throws AbstractQingException,SQLException {
		// For a run-empty trigger, no snapshot is made and the config is only loaded. The notify
		// flag follows the failure rule: it is set for TYPE_ALL or TYPE_FAIL.
		ThreadLocalUtil.remove("rptSnapScheduleNeedNotify");
		String sourceId = schedulePO.getSourceID();
		SnapScheduleConfigPO snapScheduleConfigPO = null;
		try{
			snapScheduleConfigPO = getScheduleConfigDao().findScheduleConfigById(sourceId);
		}catch(Throwable e){
			LogUtil.error("qing rpt find schedule config by id " + sourceId + " error " + e.getMessage());
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.SNAP_SCHEDULE_EXE_FAIL_EXCEPTION);
		}
		
		if(snapScheduleConfigPO == null){
			LogUtil.error("qing rpt find schedule config by id " + sourceId + " null");
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.SNAP_SCHEDULE_EXE_FAIL_EXCEPTION);
		}
		NotifyStrategyType notifyStrategyType = NotifyStrategyType.getByValue(snapScheduleConfigPO.getNotifyStrategy());
		if(notifyStrategyType == NotifyStrategyType.TYPE_ALL || notifyStrategyType == NotifyStrategyType.TYPE_FAIL){
			ThreadLocalUtil.set("rptSnapScheduleNeedNotify", true);
		}
	}

	@Override
	public List<String> getNotifyUserIds(SchedulePO schedulePO, Map<String, Object> values) {
		// A set is used so a user who is listed directly and also belongs to a listed role appears
		// only once.
		Set<String> messageReceiverIdSet = new HashSet<String>(16);
		try{
			List<List<ValueTextPair>> userRoles = getScheduleConfigDomain().getScheduleNotifyUserRoles(schedulePO.getSourceID());
			// Element 0 of the returned pair holds explicit users and element 1 holds roles. Each
			// role is expanded to its member user IDs.
			List<ValueTextPair> users = userRoles.get(0);
			for (ValueTextPair userPair : users) {
				messageReceiverIdSet.add(userPair.getValue());
			}
			
			List<ValueTextPair> roles = userRoles.get(1);
			for (ValueTextPair rolePair : roles) {
				List<String> userIds = IntegratedHelper.getUserIdsByRoleId(rolePair.getValue());
				messageReceiverIdSet.addAll(userIds);
			}
		}catch(Exception e){
			LogUtil.error("获取调度通知用户角色配置异常", e);
			return new ArrayList<String>(0);
		}
		
		// The receivers are computed first but returned only if execute or executeRunEmpty set the
		// flag to true on this thread. If the flag is missing or false, the result is an empty
		// list.
		Boolean rptSnapScheduleNeedNotify = (Boolean)ThreadLocalUtil.get("rptSnapScheduleNeedNotify");
		if(rptSnapScheduleNeedNotify != null && rptSnapScheduleNeedNotify){
			return new ArrayList<String>(messageReceiverIdSet);
		}else{
			return new ArrayList<String>(0);
		}
	}

	@Override
	public String getSuccessMessageTitle(SchedulePO schedulePO) {
		try{
			String scheduleCreator = IntegratedHelper.getUserName(schedulePO.getUserID());
			// Fills the localized title template: $param1 becomes the creator's display name and
			// $param2 becomes the schedule's source name.
			return MserviceRptMessages.getMLS("snapScheduleMessageTitleSuccess", "“$param1”配置的“$param2”调度成功").replace("$param1", scheduleCreator).replace("$param2", schedulePO.getSourceName());
		}catch(IntegratedRuntimeException e){
			LogUtil.error("获取自定义调度成功消息Title异常", e);
			// If the name lookup fails, the raw user ID stands in for the display name, so a title
			// is still produced.
			return MserviceRptMessages.getMLS("snapScheduleMessageTitleSuccess", "“$param1”配置的“$param2”调度成功").replace("$param1", schedulePO.getUserID()).replace("$param2", schedulePO.getSourceName());
		}
	}

	@Override
	public String getFailMessageTitle(SchedulePO schedulePO) {
		try{
			String scheduleCreator = IntegratedHelper.getUserName(schedulePO.getUserID());
			// Same substitution as the success title, using the failure template and the same
			// fallback to the user ID.
			return MserviceRptMessages.getMLS("snapScheduleMessageTitleFail", "“$param1”配置的“$param2”调度失败").replace("$param1", scheduleCreator).replace("$param2", schedulePO.getSourceName());
		}catch(IntegratedRuntimeException e){
			LogUtil.error("获取自定义调度失败消息Title异常", e);
			return MserviceRptMessages.getMLS("snapScheduleMessageTitleFail", "“$param1”配置的“$param2”调度失败").replace("$param1", schedulePO.getUserID()).replace("$param2", schedulePO.getSourceName());
		}
	}

	@Override
	public AppTypeEnum getAppType() {
		return AppTypeEnum.qing_rpt;
	}
	
	/**
	 * Validates in a fixed order (publish exists, its report exists, the current context may
	 * access the publish), then fills the model. Each failed check throws its own error code
	 * before anything else is loaded.
	 */
	private ExtReportSnapSavingModel generateSnapSavingModel(SnapScheduleConfigPO snapScheduleConfigPO) throws Exception{
		ExtReportSnapSavingModel snapSavingModel = new ExtReportSnapSavingModel();
		// 先判断发布还在不在
		PublishPO publishPO = getCommonPublishDomain().loadPublishInfo(snapScheduleConfigPO.getPublishId());
		if(publishPO == null){
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.PUBLISH_NOT_FOUND_EXCEPTION);
		}
		ExtReportVO extReportVO = getExtReportDao().loadExtReportByID(publishPO.getTagId());
		if(extReportVO == null){
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.REPORT_NOT_FOUND_EXCEPTION);
		}
		
		boolean hasRight = getCommonPublishDomain().checkPublishAuthRight(publishPO);
		if(!hasRight){
			String publishCreator = IntegratedHelper.getUserName(publishPO.getCreatorId());
			// The "#1" placeholder in the no-auth message is replaced with the publish creator's
			// user name, and the message is thrown with that error's code.
			String message = SnapScheduleErrorCodeEnum.PUBLISH_NO_AUTH_EXCEPTION.getMessage().replace("#1", publishCreator);
			throw new SnapScheduleException(message, SnapScheduleErrorCodeEnum.PUBLISH_NO_AUTH_EXCEPTION.getCode());
		}
		
		snapSavingModel.setReportId(publishPO.getTagId());
		snapSavingModel.setPublishId(snapScheduleConfigPO.getPublishId());
		snapSavingModel.setSnapGroupId(snapScheduleConfigPO.getSnapGroupId());
		// Overwrite is true when the config's type equals OVERWRITE's value. If that value were
		// null, it would be true only when the config's type is also null. For example, a config
		// type equal to OVERWRITE gives true, and any other non-null value gives false. The
		// hyperlink flag below follows the same rule with SaveHyperLinkType.YES.
		snapSavingModel.setOverwriteSnap(OverwriteSnapType.OVERWRITE.getValue() == null?snapScheduleConfigPO.getOverwriteSnapType() == null:OverwriteSnapType.OVERWRITE.getValue().equals(snapScheduleConfigPO.getOverwriteSnapType()));
		snapSavingModel.setSaveHyperLink(SaveHyperLinkType.YES.getValue() == null?snapScheduleConfigPO.getSaveHyperLinkType() == null:SaveHyperLinkType.YES.getValue().equals(snapScheduleConfigPO.getSaveHyperLinkType()));
		// 拼装参数的值, 方案中没有的参数用缺省值
		List<FilterParam> filterParamList = getFilterParamFromScheme(snapScheduleConfigPO.getId(), snapScheduleConfigPO.getPublishId(), publishPO.getTagId());
		snapSavingModel.setFilterParam(filterParamList);

		CodingRuleInfo codingRuleInfo = getCodingRuleDao().loadCodingRuleInfoByScheduleId(snapScheduleConfigPO.getId());
		// The snapshot name comes from the coding rule stored for this schedule ID.
		String snapName = getCodingRuleNameGenerator().generateSnapNameFromCodingRule(codingRuleInfo, true);
		snapSavingModel.setSnapName(snapName);
		return snapSavingModel;
	}
	
	/**
	 * Builds one FilterParam per non-label report parameter. Values come from the schedule's saved
	 * scheme when the parameter is there, otherwise from the parameter's default. Returns null
	 * when the report filter is missing, has no filter, or has an empty parameter list.
	 */
	private List<FilterParam> getFilterParamFromScheme(String scheduleId, String publishId, String reportId) throws Exception{
		List<FilterParam> filterParamList = null;
		// 拼装参数的值, 方案中没有的参数用缺省值
		FilterInfoVO filterInfoVO = getRuntimeDomain().getReportFilter(reportId, publishId, Boolean.valueOf(true));
		if(filterInfoVO != null && filterInfoVO.isHasFilter() && CollectionUtils.isNotEmpty(filterInfoVO.getParamList())){
			filterParamList = new ArrayList<FilterParam>(filterInfoVO.getParamList().size());
			
			// The map holds three parallel arrays indexed by scheme entry: names, values and
			// captions. Entry i of each array describes the same parameter.
			Map<String, Object[]> mapParams = getScheduleConfigDomain().loadFilterParamsMap(scheduleId);
			Object[] valParams = mapParams.get("valParams");
			Object[] capParams = mapParams.get("capParams");
			Object[] nameParams = mapParams.get("nameParams");
			
			for (ReportParamDescription reportParamDescription : filterInfoVO.getParamList()) {
				// Label controls are skipped and get no FilterParam at all.
				if(CtrlType.LABEL.name().equals(reportParamDescription.getCtrlType())){
					continue;
				}
				FilterParam filterParam = new FilterParam();
				filterParam.setParamName(reportParamDescription.getName());
				filterParam.setDataType(reportParamDescription.getDataType());
				
				List<FilterParamValue> filterParamValueList = new ArrayList<FilterParamValue>(16);
				filterParam.setParamVars(filterParamValueList);
				
				boolean paramInScheme = false;
				// Matching is by name against the first element of each name entry. The first
				// match wins, because the loop breaks after copying its values.
				for (int i = 0; i < nameParams.length; i++) {
					String paramName = ((List<String>)(nameParams[i])).get(0);
					if(paramName != null && paramName.equals(reportParamDescription.getName())){
						paramInScheme = true;
						// The supplied values for scheme entry i are checked against the
						// parameter's description before any of them are copied.
						getScheduleConfigDomain().checkSuppliedValue(reportParamDescription, i , mapParams);
						
						List<String> valueParam = ((List<String>) valParams[i]);
						for (int j = 0; j < valueParam.size(); j++) {
							FilterParamValue filterParamValue = new FilterParamValue();
							filterParamValue.setValue(valueParam.get(j));
							// 取同一下标的显示文本
							List<String> capParam = ((List<String>)capParams[i]);
							for (int k = 0; k < capParam.size(); k++) {
								if(j == k){
									filterParamValue.setText(capParam.get(k));
									break;
								}
							}
							filterParamValueList.add(filterParamValue);
						}
						break;
					}
				}
				
				// Defaults apply only when the scheme has no entry for the parameter. Each default
				// value's text is set equal to its value string.
				Object defaultObjectValue = reportParamDescription.getDefaultValue();
				if(!paramInScheme && defaultObjectValue != null){
					String ctrlType = reportParamDescription.getCtrlType();
					// Multi-select controls hold a list of Entry, and each entry becomes one
					// value.
					if(CtrlType.F7.name().equals(ctrlType) || CtrlType.CheckBoxGroup.name().equals(ctrlType)){
						@SuppressWarnings("unchecked")
						List<Entry> defaultValue = (List<Entry>)defaultObjectValue;
						for (Entry entry : defaultValue) {
							FilterParamValue filterParamValue = new FilterParamValue();
							filterParamValue.setValue(entry.getValue());
							filterParamValue.setText(filterParamValue.getValue());
							filterParamValueList.add(filterParamValue);
						}
					}else if(CtrlType.ComboBox.name().equals(ctrlType) || CtrlType.CheckBox.name().equals(ctrlType)){
						// Single-select controls hold one Entry. DateTime holds a Long and
						// NumberStepper a Double, both stored via toString. Any other control type
						// keeps an empty value list.
						Entry defaultValue = (Entry)defaultObjectValue;
						FilterParamValue filterParamValue = new FilterParamValue();
						filterParamValue.setValue(defaultValue.getValue());
						filterParamValue.setText(filterParamValue.getValue());
						filterParamValueList.add(filterParamValue);
					}else if(CtrlType.DateTime.name().equals(ctrlType)){
						Long defaultValue = (Long)defaultObjectValue;
						FilterParamValue filterParamValue = new FilterParamValue();
						filterParamValue.setValue(defaultValue.toString());
						filterParamValue.setText(filterParamValue.getValue());
						filterParamValueList.add(filterParamValue);
					}else if(CtrlType.NumberStepper.name().equals(ctrlType)){
						Double defaultValue = (Double)defaultObjectValue;
						FilterParamValue filterParamValue = new FilterParamValue();
						filterParamValue.setValue(defaultValue.toString());
						filterParamValue.setText(filterParamValue.getValue());
						filterParamValueList.add(filterParamValue);
					}
				}
				
				// Every non-label parameter is added, even one with neither a scheme entry nor a
				// default, in which case its value list is empty.
				filterParamList.add(filterParam);
			}
			
			// The runtime page cache for the filter page is cleaned only on this branch, after all
			// parameters are assembled.
			getRuntimeDomain().cleanRuntimePageCache(filterInfoVO.getPageId());
		}
		
		return filterParamList;
	}
	
	@Override
	public QingLicenseCheckResult checkLicense(String sourceId) {
		// Code 0 means the license passes. The checks run in sequence, so if both the group check
		// and the snap-center check fail, the later assignment wins and 3010007 is reported.
		int errorCode = 0;
		if(QingLicenseHelper.checkQingReportModule()){
			if(!QingLicenseHelper.checkUserInQingReportGroup()){
				errorCode = 3010006;
			}
			if(!QingLicenseHelper.checkQingReportSnapCenterModule()){
				errorCode = 3010007;
			}
		}else{
			errorCode = 3010005;
		}
		// A failing code is returned as its decimal string in the result, and success carries a
		// null message.
		switch (errorCode) {
		case 0:
			return new QingLicenseCheckResult(true, null);
		case 3010005:
			return new QingLicenseCheckResult(false,String.valueOf(3010005));
		case 3010006:
			return new QingLicenseCheckResult(false,String.valueOf(3010006));
		case 3010007:
			return new QingLicenseCheckResult(false,String.valueOf(3010007));
		default:
			return new QingLicenseCheckResult(false,"check Qing Report License failed");
		}
		
	}
	
	/**
	 * Job parameter that exposes the pkId field through a getter and setter.
	 */
	static class SnapScheduleJobParam extends AbstractIERPJobParam {
		
		public String getPkId() {
			return pkId;
		}

		public void setPkId(String pkId) {
			this.pkId = pkId;
		}
	}
	
	/**
	 * 定时任务参数生成器，根据参数列表分配内容
	 */
	static class SnapScheduleJobParamCreator implements JobParamFactory.IJobParamCreator{
		/**
		 * Copies pkId, sourceId and sourceName from the map and uses JobType as the method name.
		 * Each of these four keys must be present, because toString is called on every value.
		 */
		public AbstractJobParam createJobParam(Map<String , Object> params){
			String jobType = params.get("JobType").toString();
			SnapScheduleJobParam jobParam = new SnapScheduleJobParam();
			jobParam.setPkId(params.get("pkId").toString());
			jobParam.setSourceId(params.get("sourceId").toString());
			jobParam.setSourceName(params.get("sourceName").toString());
			jobParam.setMethodName(jobType);
			return jobParam;
		}
	}
}
