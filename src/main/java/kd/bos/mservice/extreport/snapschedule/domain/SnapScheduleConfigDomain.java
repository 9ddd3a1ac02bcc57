/*
 * Manages snapshot schedule configurations for published reports. It validates and stores a
 * configuration together with its filter XML, naming rules and notify list, turns the platform job
 * for a configuration on or off, deletes configurations, and builds paged listings enriched with
 * publish, report and snapshot-group data. Persistence goes through lazily created DAOs that share
 * the inherited dbExcuter. The three write methods each take a per-user lock, open tx with
 * beginRequired, mark rollback on any exception, and end tx before unlocking. Filter parameters
 * travel as parallel name, value and caption arrays of single-element lists, which are converted
 * to and from filter-scheme XML and checked against the report template's supplied values.
 */
package kd.bos.mservice.extreport.snapschedule.domain;

import static kd.bos.mservice.extreport.snapschedule.exception.SnapScheduleErrorCodeEnum.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.DateTransUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignDataType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.datawizard.edd.tobi.param.CheckBoxValue;
import com.dornemex.bos.datawizard.edd.tobi.util.ExtFilterParamUtil;
import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.DateParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.F7ParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.ISuppliedValueDescription;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.impl.AbstractSimilarRowset;
import com.dornemex.bos.datawizard.edd.web.vo.Entry;
import com.dornemex.bos.datawizard.edd.web.vo.TableRowSet;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.lock.ILock;
import com.dornemex.bos.qing.common.lock.LockFactory;
import com.dornemex.bos.qing.common.systemvar.SystemVarType;
import com.dornemex.bos.qing.macro.util.MacroFormatHelper;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.model.ValueTextPair;
import com.dornemex.bos.qing.publish.target.analysiscenter.dao.AnalysisCenterDAO;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.schedule.dao.IScheduleExecuteDao;
import com.dornemex.bos.qing.schedule.dao.impl.ScheduleExecuteDaoImpl;
import com.dornemex.bos.qing.schedule.domain.AbstractScheduleExecuteDomain;
import com.dornemex.bos.qing.schedule.exception.ScheduleEngineException;
import com.dornemex.bos.qing.schedule.exception.ScheduleModelParseException;
import com.dornemex.bos.qing.schedule.model.AbstractJobParam;
import com.dornemex.bos.qing.schedule.model.Schedule;
import com.dornemex.bos.qing.schedule.model.ScheduleExecuteVO;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.MapUtils;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.bos.qing.util.pagination.PaginationRequestData;
import com.dornemex.bos.qing.util.pagination.PaginationUtil;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetManager;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.manage.dao.IExtReportContentDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.FilterScheme;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.ShareStrategy;
import kd.bos.mservice.extreport.old.rpts.tobi.ExtReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.web.filter.FilterSchemeInfo;
import kd.bos.mservice.extreport.runtime.domain.PageManager;
import kd.bos.mservice.extreport.runtime.domain.RuntimeDomain;
import kd.bos.mservice.extreport.runtime.model.bo.ExtReportCache;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapGroupDao;
import kd.bos.mservice.extreport.snapcenter.dao.impl.ExtReportSnapGroupDaoImpl;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapGroupVO;
import kd.bos.mservice.extreport.snapschedule.constant.EnableScheduleType;
import kd.bos.mservice.extreport.snapschedule.constant.NotifyType;
import kd.bos.mservice.extreport.snapschedule.constant.SystemDateType;
import kd.bos.mservice.extreport.snapschedule.dao.IExtReportCodingRuleDao;
import kd.bos.mservice.extreport.snapschedule.dao.IExtReportFilterSchemeContentDao;
import kd.bos.mservice.extreport.snapschedule.dao.IExtReportSnapScheduleConfigDao;
import kd.bos.mservice.extreport.snapschedule.dao.IExtReportSnapScheduleNotifyDao;
import kd.bos.mservice.extreport.snapschedule.dao.impl.ExtReportCodingRuleDaoImpl;
import kd.bos.mservice.extreport.snapschedule.dao.impl.ExtReportFilterSchemeContentDaoImpl;
import kd.bos.mservice.extreport.snapschedule.dao.impl.ExtReportSnapScheduleConfigDaoImpl;
import kd.bos.mservice.extreport.snapschedule.dao.impl.ExtReportSnapScheduleNotifyDaoImpl;
import kd.bos.mservice.extreport.snapschedule.exception.SnapScheduleErrorCodeEnum;
import kd.bos.mservice.extreport.snapschedule.exception.SnapScheduleException;
import kd.bos.mservice.extreport.snapschedule.model.po.SnapScheduleCodingRulePO;
import kd.bos.mservice.extreport.snapschedule.model.po.SnapScheduleConfigPO;
import kd.bos.mservice.extreport.snapschedule.model.po.SnapScheduleNotifyPO;
import kd.bos.mservice.extreport.snapschedule.model.vo.CodingRuleInfo;
import kd.bos.mservice.extreport.snapschedule.model.vo.FilterInfoVO;
import kd.bos.mservice.extreport.snapschedule.model.vo.FilterParamScheme;
import kd.bos.mservice.extreport.snapschedule.model.vo.PublishedExtReportVO;
import kd.bos.mservice.extreport.snapschedule.model.vo.SnapScheduleConfigInfo;
import kd.bos.mservice.extreport.snapschedule.model.vo.SnapScheduleConfigVO;
import kd.bos.mservice.extreport.snapschedule.util.CodingRuleNameGenerator;
import kd.bos.mservice.qing.publish.appmenu.util.AppMenuUtil;
import kd.bos.mservice.qingshared.task.QingRptScheduleTask;

/**
 * 快照调度Domain
 */
public class SnapScheduleConfigDomain extends AbstractScheduleExecuteDomain {

  /**
   * Upper bound on the platform job name that saveJob writes to the config; longer names are cut
   * to this many characters.
   */
  private static int scheduleNameLength = 50;
  // 调度引擎，规则
  private IScheduleEngine scheduleEngine;
  // 可以用来查询调度
  private IScheduleExecuteDao scheduleExecuteDao;

  // 快照调度相关 Dao
  private IExtReportSnapScheduleConfigDao scheduleConfigDao;
  /**
   * Like the other DAO and helper fields here, this stays null until its private getter first
   * runs, so code must read it through the getter and never through the field directly.
   */
  private IExtReportFilterSchemeContentDao scheduleFilterSchemeContentDao;
  private IExtReportCodingRuleDao codingRuleDao;
  private IExtReportSnapScheduleNotifyDao scheduleNotifyDao;

  // 报表相关dao
  private IExtReportContentDao extReportContentDao;
  private IExtReportDao extReportDao;
  // 报表快照分组Dao
  private IExtReportSnapGroupDao extReportSnapGroupDao;

  /**
   * Built on first use with this domain's context, tx and dbExcuter, so runtime calls made from
   * here share the same transaction manager and executor.
   */
  private RuntimeDomain runtimeDomain;
  private CommonPublishDomain commonPublishDomain;

  /**
   * Resolves data-workbench folder ids and names for publishes whose target type is 1.
   */
  private AnalysisCenterDAO analysisCenterDAO;

  /**
   * Used only to build preview names from a coding rule in getCodingRuleResultEg.
   */
  private CodingRuleNameGenerator codingRuleNameGenerator;

  /**
   * Only the base state is set here; scheduleEngine stays null until setScheduleEngine is called,
   * and every DAO is created later on demand.
   */
  public SnapScheduleConfigDomain(QingContext context, IDBExcuter dbExcuter, ITransactionManagement tx) {
    super(context, dbExcuter, tx);
  }

  /**
   * 设置调度引擎
   */
  public void setScheduleEngine(IScheduleEngine scheduleEngine) {
    // saveJob and deleteJob use this field without a null check, so it must be injected before
    // saveScheduleInfo, operateSchedule or deleteSchedule can reach them, or a
    // NullPointerException follows.
    this.scheduleEngine = scheduleEngine;
  }

  /**
   * 获取调度查询Dao
   */
  public IScheduleExecuteDao getScheduleExecuteDao() {
    // Lazy creation: the first call builds the DAO on the shared executor, and later calls return
    // the same instance for the life of this domain object.
    if (scheduleExecuteDao == null) {
      scheduleExecuteDao = new ScheduleExecuteDaoImpl(dbExcuter);
    }
    return scheduleExecuteDao;
  }

  private IExtReportSnapScheduleConfigDao getScheduleConfigDao() {
    if (scheduleConfigDao == null) {
      scheduleConfigDao = new ExtReportSnapScheduleConfigDaoImpl(dbExcuter);
    }
    return scheduleConfigDao;
  }

  private IExtReportFilterSchemeContentDao getScheduleFilterSchemeContentDao() {
    if (scheduleFilterSchemeContentDao == null) {
      scheduleFilterSchemeContentDao = new ExtReportFilterSchemeContentDaoImpl(dbExcuter);
    }
    return scheduleFilterSchemeContentDao;
  }

  private IExtReportCodingRuleDao getCodingRuleDao() {
    if (codingRuleDao == null) {
      codingRuleDao = new ExtReportCodingRuleDaoImpl(dbExcuter);
    }
    return codingRuleDao;
  }

  private IExtReportSnapScheduleNotifyDao getScheduleNotifyDao() {
    if (scheduleNotifyDao == null) {
      scheduleNotifyDao = new ExtReportSnapScheduleNotifyDaoImpl(dbExcuter);
    }
    return scheduleNotifyDao;
  }

  private IExtReportContentDao getExtReportContentDao() {
    if (extReportContentDao == null) {
      extReportContentDao = new ExtReportContentDaoImpl(dbExcuter);
    }
    return extReportContentDao;
  }

  private IExtReportDao getExtReportDao() {
    if (extReportDao == null) {
      extReportDao = new ExtReportDaoImpl(dbExcuter);
    }
    return extReportDao;
  }

  private IExtReportSnapGroupDao getExtReportSnapGroupDao() {
    if (extReportSnapGroupDao == null) {
      extReportSnapGroupDao = new ExtReportSnapGroupDaoImpl(dbExcuter);
    }
    return extReportSnapGroupDao;
  }

  /**
   * RuntimeDomain has no constructor arguments, so context, tx and executor are injected by
   * setters before it is first returned; any caller gets a fully wired instance.
   */
  private RuntimeDomain getRuntimeDomain() {
    if (runtimeDomain == null) {
      runtimeDomain = new RuntimeDomain();
      runtimeDomain.setQingContext(context);
      runtimeDomain.setTx(tx);
      runtimeDomain.setDbExcuter(dbExcuter);
    }
    return runtimeDomain;
  }

  private CommonPublishDomain getCommonPublishDomain() {
    if (commonPublishDomain == null) {
      commonPublishDomain = new CommonPublishDomain(context, tx, dbExcuter);
    }
    return commonPublishDomain;
  }

  private AnalysisCenterDAO getAnalysisCenterDAO() {
    if (analysisCenterDAO == null) {
      analysisCenterDAO = new AnalysisCenterDAO(context, dbExcuter);
    }
    return analysisCenterDAO;
  }

  private CodingRuleNameGenerator getCodingRuleNameGenerator() {
    if (codingRuleNameGenerator == null) {
      codingRuleNameGenerator = new CodingRuleNameGenerator(context, dbExcuter);
    }
    return codingRuleNameGenerator;
  }

  /**
   * 保存调度计划
   */
  public String saveScheduleInfo(Map<String, String> params) throws Exception {
    // step 01 检查必填属性
    SnapScheduleConfigInfo scheduleInfo = (SnapScheduleConfigInfo) JsonUtil.decodeFromString(params.get("model"), SnapScheduleConfigInfo.class);
    // The JSON for the config comes from the params entry "model". The checks run in a fixed
    // order, so a blank name is reported before missing ids, and no lock or transaction is taken
    // until every check has passed.
    if (StringUtils.isBlank(scheduleInfo.getScheduleName())) {
      // 调度名称为空
      throw new SnapScheduleException(PARAM_SCHEDULE_NAME_NULL_EXCEPTION);
    }
    if (StringUtils.isBlank(scheduleInfo.getPublishId()) || StringUtils.isBlank(scheduleInfo.getReportId())) {
      // 发布id或报表id为空
      throw new SnapScheduleException(PARAM_REPORT_ID_NULL_EXCEPTION);
    }

    // step 02 检查报表是否存在与权限
    PublishPO publishPO = getCommonPublishDomain().loadPublishInfo(scheduleInfo.getPublishId());
    if (publishPO == null) {
      // 发布ID不存在
      throw new SnapScheduleException(PUBLISH_NOT_FOUND_EXCEPTION);
    }
    // The report is looked up through the publish's tag id, so the existence check follows what
    // the publish points to rather than the reportId in the request.
    ExtReportVO reportVO = getExtReportDao().loadExtReportByID(publishPO.getTagId());
    if (reportVO == null) {
      // 报表模板不存在
      throw new SnapScheduleException(REPORT_NOT_FOUND_2_EXCEPTION);
    }
    // A publish can exist but no longer be visible to the current user; the error message then
    // carries the publish creator's name in place of the "#1" placeholder.
    boolean hasAuthRight = getCommonPublishDomain().checkPublishAuthRight(publishPO);
    if (!hasAuthRight) {
      // 权限校验，防止当前用户打开了一个发布被撤销的报表快照调度
      String creatorName = IntegratedHelper.getUserName(publishPO.getCreatorId());
      String message = SnapScheduleErrorCodeEnum.PUBLISH_NO_AUTH_EXCEPTION.getMessage().replace("#1", creatorName);
      throw new SnapScheduleException(message, SnapScheduleErrorCodeEnum.PUBLISH_NO_AUTH_EXCEPTION.getCode());
    }
    // step 03 检查其他字段
    if (scheduleInfo.getSchedule() == null || scheduleInfo.getSchedule().getPeriod() == null) {
      // 定时调度为空
      throw new SnapScheduleException(PARAM_SCHEDULE_CRON_NULL_EXCEPTION);
    }
    // These fields are boxed, so an omitted JSON property arrives as null and is rejected here
    // instead of defaulting to false.
    if (scheduleInfo.getOverwriteSnap() == null) {
      // 覆盖同名快照为空
      throw new SnapScheduleException(PARAM_OVERWRITE_SNAP_NULL_EXCEPTION);
    }
    if (scheduleInfo.getSaveHyperLink() == null) {
      // 保存超链为空
      throw new SnapScheduleException(PARAM_SAVE_HYPER_LINK_NULL_EXCEPTION);
    }
    if (scheduleInfo.getSnapGroupId() == null) {
      // 快照分组ID为空
      throw new SnapScheduleException(PARAM_SNAP_GROUP_ID_NULL_EXCEPTION);
    }
    // A coding rule must be present and must hold at least one entry, because snapshot names are
    // generated from those entries.
    if (scheduleInfo.getCodingRuleInfo() == null || CollectionUtils.isEmpty(scheduleInfo.getCodingRuleInfo().getCodingRuleEntryInfoList())) {
      // 快照名称编码规则为空
      throw new SnapScheduleException(PARAM_CODING_RULE_NULL_EXCEPTION);
    }

    // 报表模板定义了过滤参数时，必须传入过滤参数
    boolean hasFilterParam = false;
    // The template's union parameters decide whether a filter is required. A template with no
    // parameters skips both the filterParam check and the later write of filter content.
    List<DesignParameter> reportAllUnionParamList = getReportAllUnionParam(scheduleInfo.getReportId());
    if (!reportAllUnionParamList.isEmpty()) {
      hasFilterParam = true;
    }
    if (hasFilterParam && StringUtils.isBlank(scheduleInfo.getFilterParam())) {
      // 过滤参数为空
      throw new SnapScheduleException(PARAM_FILTER_PARAM_NULL_EXCEPTION);
    }

    String scheduleId = null;

    // The lock key is per user, so two saves by one user run one after the other while different
    // users proceed in parallel. The key differs from the one used by operateSchedule and
    // deleteSchedule, so a save does not wait on those.
    ILock createScheduleLock = LockFactory.createLock("QingRptLockNewSchedule" + context.getUserId());
    try {
      createScheduleLock.lock();
      // beginRequired lets this work join an enclosing transaction if one is already open; the
      // catch and finally blocks below pair with this call.
      tx.beginRequired();

      SnapScheduleConfigPO scheduleConfigPO = SnapScheduleConfigPO.fromScheduleInfo(context, scheduleInfo);
      // 05 检查是否存在同名 调度
      boolean sameScheduleNameExist = getScheduleConfigDao().existScheduleConfigByName(context.getUserId(), scheduleInfo.getScheduleName(), scheduleConfigPO.getId());
      // The duplicate-name query runs while the user lock is held, so two concurrent saves by the
      // same user cannot both pass it with the same name. The config's own id is passed along with
      // the user and the name.
      if (sameScheduleNameExist) {
        // 保存同名快照计划
        throw new SnapScheduleException(SAME_SCHEDULE_NAME_EXIST_EXCEPTION);
      }

      // A job is re-created only when an existing config is enabled, has a stored plan, and the
      // submitted Schedule is not equal to it. For example, an enabled daily plan edited to weekly
      // sets the flag. A disabled config stays disabled after saving, and an unchanged plan keeps
      // its current job.
      boolean needReEnableSchedule = false;
      if (StringUtils.isNotBlank(scheduleConfigPO.getId())) {
        // 查询旧的调度
        SnapScheduleConfigPO oldScheduleConfigPO = getScheduleConfigDao().findScheduleConfigById(scheduleConfigPO.getId());
        if (oldScheduleConfigPO != null && EnableScheduleType.YES == EnableScheduleType.getByValue(oldScheduleConfigPO.getEnableSchedule()) && oldScheduleConfigPO.getSchedulePlan() != null) {
          // 原有调度计划是启用的
          Schedule oldSchedule = (Schedule) JsonUtil.decodeFromString(oldScheduleConfigPO.getSchedulePlan(), Schedule.class);
          if (!scheduleInfo.getSchedule().equals(oldSchedule)) {
            // 如果调度计划修改了，原调度计划存在，且和当前调度计划不同，则重新启用
            needReEnableSchedule = true;
          }
        }
      }
      // The returned id keys every child record written below, so those writes must follow this
      // call.
      scheduleId = getScheduleConfigDao().saveOrUpdateScheduleConfig(scheduleConfigPO);
      if (hasFilterParam) {
        // step 07 保存定时调度 配置 之 过滤器
        // 将 filterParam 转换为xml
        String curentFilterSchemeContent = getFilterSchemeContent(reportAllUnionParamList, scheduleInfo.getFilterParam());
        // Only parameter names that exist in the template are written into the XML. The bytes are
        // UTF-8, the same charset loadFilterParamsMap uses to decode them.
        getScheduleFilterSchemeContentDao().saveFilterSchemeContent(scheduleId, curentFilterSchemeContent.getBytes("utf-8"));
      }
      // step 08 保存定时调度 之 编码规则
      CodingRuleInfo codingRuleInfo = scheduleInfo.getCodingRuleInfo();
      // The coding rule rows are rebuilt from the request and saved under the schedule id.
      List<SnapScheduleCodingRulePO> snapScheduleCodingRulePOList = SnapScheduleCodingRulePO.fromCodingRuleInfo(scheduleId, dbExcuter, codingRuleInfo);
      getCodingRuleDao().saveCodingRule(scheduleId, snapScheduleCodingRulePOList);

      // When both users and roles are empty, the existing notify rows are deleted, so clearing all
      // recipients on an edit is persisted and not left stale.
      if (CollectionUtils.isNotEmpty(scheduleInfo.getUsers()) || CollectionUtils.isNotEmpty(scheduleInfo.getRoles())) {
        // step 09 定时调度 之 通知用户角色
        List<SnapScheduleNotifyPO> snapScheduleNotifyPOList = SnapScheduleNotifyPO.fromUserRoleInfo(dbExcuter, scheduleId, scheduleInfo.getUsers(), scheduleInfo.getRoles());
        getScheduleNotifyDao().saveScheduleNotifyInfo(scheduleId, snapScheduleNotifyPOList);
      } else {
        getScheduleNotifyDao().deleteNotifyInfoByScheduleId(scheduleId);
      }
      // saveJob runs after the config row is stored. It replaces the platform job and writes the
      // platform name and enabled flag back to the same config.
      if (needReEnableSchedule) {
        // 原定时调度重新启用
        saveJob(scheduleConfigPO);
      }
    } catch (Exception e) {
      // Any failure, including a validation exception thrown inside the lock, marks the
      // transaction for rollback and is rethrown unchanged.
      tx.markRollback();
      throw e;
    } finally {
      // tx.end runs before unlock, so the transaction finishes before the next save by the same
      // user can acquire the lock.
      tx.end();
      createScheduleLock.unlock();
    }

    return scheduleId;
  }

  /**
   * 定时调度 启用 停用
   */
  public void operateSchedule(List<String> scheduleIdList, String enableSchedule) throws Exception {
    if (CollectionUtils.isEmpty(scheduleIdList)) {
      // 待启用停用的调度Id集合为空
      throw new SnapScheduleException(PARAM_SCHEDULE_ID_NULL_EXCEPTION);
    }
    if (StringUtils.isBlank(enableSchedule)) {
      // 启用停用为空
      throw new SnapScheduleException(PARAM_ENABLE_NULL_EXCEPTION);
    }

    // The string is mapped to the enum once and reused for every id in the list.
    EnableScheduleType enableScheduleType = EnableScheduleType.getByValue(enableSchedule);
    ILock modScheduleLock = LockFactory.createLock("QingRptLockModSchedule" + context.getUserId());
    try {
      modScheduleLock.lock();
      tx.beginRequired();

      // All ids share one transaction. An error on any id, such as a missing config or a state
      // already equal to the target, marks the whole transaction for rollback, including the
      // database updates already made for earlier ids.
      for (String scheduleId : scheduleIdList) {
        SnapScheduleConfigPO scheduleConfigPO = getScheduleConfigDao().findScheduleConfigById(scheduleId);
        if (scheduleConfigPO == null) {
          // 调度计划不存在
          throw new SnapScheduleException(SCHEDULE_NOT_FOUND_EXCEPTION);
        }
        // Publish and report existence are checked only when enabling, so a schedule whose publish
        // was removed can still be disabled.
        if (EnableScheduleType.isEnable(enableScheduleType)) {
          // 检查发布是否存在
          PublishPO publishPO = getCommonPublishDomain().loadPublishInfo(scheduleConfigPO.getPublishId());
          if (publishPO == null) {
            // 发布ID不存在
            throw new SnapScheduleException(PUBLISH_NOT_FOUND_EXCEPTION);
          }
          // 检查报表是否存在
          ExtReportVO reportVO = getExtReportDao().loadExtReportByID(publishPO.getTagId());
          if (reportVO == null) {
            // 报表模板不存在
            throw new SnapScheduleException(REPORT_NOT_FOUND_EXCEPTION);
          }
        }

        // Requesting the state a config already has is an error. For example, enabling an already
        // enabled schedule throws ALREADY_ENABLED_EXCEPTION rather than being skipped.
        if (EnableScheduleType.getByValue(scheduleConfigPO.getEnableSchedule()) == enableScheduleType) {
          // 状态一致，报错
          if (EnableScheduleType.isEnable(enableScheduleType)) {
            throw new SnapScheduleException(ALREADY_ENABLED_EXCEPTION);
          } else {
            throw new SnapScheduleException(ALREADY_DISENABLED_EXCEPTION);
          }
        } else if (EnableScheduleType.isEnable(enableScheduleType)) {
          // Enabling creates the platform job and marks the config YES; disabling removes the job
          // and marks it NO. Both helpers persist the changed config.
          saveJob(scheduleConfigPO);
        } else {
          deleteJob(scheduleConfigPO);
        }
      }
    } catch (Exception e) {
      tx.markRollback();
      throw e;
    } finally {
      tx.end();
      modScheduleLock.unlock();
    }

  }


  /**
   * 删除调度
   */
  public void deleteSchedule(List<String> scheduleIdList) throws Exception {
    // This uses the same lock key as operateSchedule, so a user's deletes and enable or disable
    // calls never interleave.
    ILock modScheduleLock = LockFactory.createLock("QingRptLockModSchedule" + context.getUserId());
    try {
      modScheduleLock.lock();
      tx.beginRequired();

      // An empty list only opens and ends the transaction. A missing id aborts and rolls back the
      // whole batch.
      for (String scheduleId : scheduleIdList) {
        SnapScheduleConfigPO scheduleConfigPO = getScheduleConfigDao().findScheduleConfigById(scheduleId);
        if (scheduleConfigPO == null) {
          // 调度计划不存在
          throw new SnapScheduleException(SCHEDULE_NOT_FOUND_EXCEPTION);
        }

        // The config row and its coding rules, notify rows and filter content are removed before
        // the platform job is deleted.
        getScheduleConfigDao().deleteScheduleConfigById(scheduleId);
        getCodingRuleDao().deleteCodingRuleByScheduleId(scheduleConfigPO.getId());
        getScheduleNotifyDao().deleteNotifyInfoByScheduleId(scheduleConfigPO.getId());
        getScheduleFilterSchemeContentDao().deleteFilterSchemeContent(scheduleConfigPO.getId());
        deleteJob(scheduleConfigPO);
      }

    } catch (Exception e) {
      tx.markRollback();
      throw e;
    } finally {
      tx.end();
      modScheduleLock.unlock();
    }
  }

  /**
   * 获取调度
   */
  public Map<String, Object> loadScheduleInfo(String scheduleId, Integer targetPage, Integer pageSize,
                                              String searchText) throws AbstractQingIntegratedException, SQLException {
    // The preset user's name and its localized label are resolved once; any creator whose name
    // matches is shown with the label instead.
    String userId = context.getUserId();
    String presetUserName = IntegratedHelper.getUserName(IntegratedHelper.getPresetUserId());
    String rptManagerNameByLang = MserviceRptMessages.getLangMessage(super.context.getIi18nContext(), "presetUserName", "管理员");
    Map<String, Object> result = new HashMap<>();
    // This unpaged list serves only to collect publish and group ids. It is replaced further down
    // by the paged query whenever any publish id exists.
    List<SnapScheduleConfigVO> snapScheduleConfigVOList = getScheduleConfigDao().loadScheduleConfigInfo(userId, scheduleId);
    // Newest first by creation date. A null creation date on any config would make compareTo
    // throw.
    Collections.sort(snapScheduleConfigVOList, new Comparator<SnapScheduleConfigVO>() {
      public int compare(SnapScheduleConfigVO o1, SnapScheduleConfigVO o2) {
        // 按创建时间倒序
        return o2.getOriginCreateDate().compareTo(o1.getOriginCreateDate());
      }
    });
    // Two indexes are built in one pass: configs grouped by publish id and by snapshot group id.
    // Only the key sets are used later, for the batch lookups.
    Map<String, List<SnapScheduleConfigVO>> publishId2SnapConfigMap = new HashMap<>(16);
    Map<String, List<SnapScheduleConfigVO>> snapGroupId2SnapConfigMap = new HashMap<>(16);
    for (SnapScheduleConfigVO snapScheduleConfigVO : snapScheduleConfigVOList) {
      // 根据 publishId 把调度分类
      getPublishMap(publishId2SnapConfigMap, snapScheduleConfigVO);
      // 根据快照分组分类
      if (snapGroupId2SnapConfigMap.containsKey(snapScheduleConfigVO.getSnapGroupId())) {
        snapGroupId2SnapConfigMap.get(snapScheduleConfigVO.getSnapGroupId()).add(snapScheduleConfigVO);
      } else {
        List<SnapScheduleConfigVO> tmpList = new ArrayList<>(16);
        tmpList.add(snapScheduleConfigVO);
        snapGroupId2SnapConfigMap.put(snapScheduleConfigVO.getSnapGroupId(), tmpList);
      }
    }

    // step 02 批量获取 发布
    List<PublishPO> publishPOList = getCommonPublishDomain().loadPublishInfos(new ArrayList(publishId2SnapConfigMap.keySet()));
    // These stay null unless the caller asked for one schedule id, exactly one config came back,
    // and exactly one publish was found. Only then is the permission checked and carried over to
    // the paged objects.
    String publishAuthType = null;
    String publishAuthWarningMsg = null;
    // The permission result is stored as the string "true" or "false" on the VO.
    if (StringUtils.isNotBlank(scheduleId) && snapScheduleConfigVOList.size() == 1 && publishPOList.size() == 1) {
      // 搜索调度名称，只有一个调度，并且这个调度对应的发布只有1个的情况下，校验发布权限
      boolean hasAuth = getCommonPublishDomain().checkPublishAuthRight(publishPOList.get(0));
      snapScheduleConfigVOList.get(0).setPublishAuthType(String.valueOf(hasAuth));
      publishAuthType = String.valueOf(hasAuth);
      if (!hasAuth) {
        // 当前用户没有当前报表调度的 发布权限检查
        String creatorName = IntegratedHelper.getUserName(publishPOList.get(0).getCreatorId());
        String message = SnapScheduleErrorCodeEnum.PUBLISH_NO_AUTH_EXCEPTION.getMessage().replace("#1", creatorName);
        snapScheduleConfigVOList.get(0).setPublishAuthWarningMsg(message);
        publishAuthWarningMsg = message;
      }
    }

    // Publish target type 1 marks a data-workbench publish whose path is a relation id. Those ids
    // are collected so their folder ids can be fetched in one call.
    Map<String, PublishPO> publish2PoMap = new HashMap<>(publishPOList.size());
    Set<String> centerRelationIdSet = new HashSet<>(publishPOList.size());
    Set<String> tagIdSet = new HashSet<>(publishPOList.size());
    for (PublishPO publishPO : publishPOList) {
      publish2PoMap.put(publishPO.getId(), publishPO);
      tagIdSet.add(publishPO.getTagId());
      if ("1".equals(String.valueOf(publishPO.getPublishTargetType()))) {
        // 数据工作台
        centerRelationIdSet.add(publishPO.getPath());
      }
    }
    // This is a live key view of the map, which is not changed after this point.
    Set<String> publishIdSet = publishId2SnapConfigMap.keySet();
    // step 03 调度分页查询
    PaginationRequestData page = new PaginationRequestData();
    // With no publish ids, no count or page query runs; page keeps its defaults and the unpaged
    // list is returned as is.
    if(publishIdSet.size()>0){

      // The count and the page query take the same search text, user, schedule id and publish ids,
      // so totals match the rows returned.
      Integer size = getScheduleConfigDao().getSchedulesCount(searchText,userId,scheduleId,publishIdSet);
      page = PaginationUtil.getCorrectRequestData(size,targetPage,pageSize);
      if(page.getTotalRow()>0){
        // The offset is zero-based. For example, target page 3 with page size 20 gives (3 - 1) *
        // 20 = 40 rows skipped.
        Integer pageOffset = (page.getTargetPage() - 1) * page.getPageSize();
        snapScheduleConfigVOList = getScheduleConfigDao().loadScheduleConfigInfoPagination(pageOffset, page.getPageSize(), searchText, userId,scheduleId,publishIdSet);
      }
      // A zero count yields an empty list instead of the unpaged list loaded earlier.
      if(page.getTotalRow().intValue()==0){
        snapScheduleConfigVOList = new ArrayList<>(10);
      }
    }
    // The paged query returns fresh VO objects, so the permission result computed on the earlier
    // list is copied onto them here.
    if (publishAuthType != null) {
      // 分页查询后的调度对象重新设置发布权限信息
      for (SnapScheduleConfigVO authVO : snapScheduleConfigVOList) {
        authVO.setPublishAuthType(publishAuthType);
        if (publishAuthWarningMsg != null) {
          authVO.setPublishAuthWarningMsg(publishAuthWarningMsg);
        }
      }
    }
    // 获取数据工作台结构相关数据
    Map<String, String> relationId2CenterDirId = getAnalysisCenterDAO().loadCenterGroupsByIds(centerRelationIdSet);

    // step 04 批量获取 报表
    List<ExtReportVO> reportVOList = getExtReportDao().loadExtReportByIDS(tagIdSet);
    // This index lets each publish's tag id be matched to its report in constant time during the
    // assignment loop.
    Map<String, ExtReportVO> reportId2VoMap = new HashMap<>(reportVOList.size());
    for (ExtReportVO extReportVO : reportVOList) {
      reportId2VoMap.put(extReportVO.getExtReportID(), extReportVO);
    }

    // step 05 批量获取 快照分组
    Map<String, ExtReportSnapGroupVO> snapGroupVOMap = getExtReportSnapGroupDao().loadSnapGroups(snapGroupId2SnapConfigMap.keySet());

    // step 06 赋值
    for (SnapScheduleConfigVO snapScheduleConfigVO : snapScheduleConfigVOList) {
      // A config whose group no longer exists gets a null group id, which tells the caller the
      // group was deleted.
      if (snapGroupVOMap.containsKey(snapScheduleConfigVO.getSnapGroupId())) {
        ExtReportSnapGroupVO snapGroupVO = snapGroupVOMap.get(snapScheduleConfigVO.getSnapGroupId());
        snapScheduleConfigVO.setSnapGroupName(snapGroupVO.getExtReportSnapGroupName());
        snapScheduleConfigVO.setSnapGroupType(snapGroupVO.getExtReportSnapGroupType());
      } else {
        // 快照分组被删除
        snapScheduleConfigVO.setSnapGroupId(null);
      }
      // A config whose publish no longer exists gets a null publish id, and its path, creator and
      // report fields are left unset.
      if (publish2PoMap.containsKey(snapScheduleConfigVO.getPublishId())) {
        PublishPO publishPO = publish2PoMap.get(snapScheduleConfigVO.getPublishId());
        snapScheduleConfigVO.setPublishName(publishPO.getName());
        // For workbench publishes the path becomes the workbench folder id, or null when the
        // lookup has no entry. Other publishes keep the raw publish path.
        if ("1".equals(String.valueOf(publishPO.getPublishTargetType()))){
          String centerDirId = null;
           if (MapUtils.isNotEmpty(relationId2CenterDirId)){
             centerDirId = relationId2CenterDirId.get(publishPO.getPath());
           }
          snapScheduleConfigVO.setPublishPath(centerDirId); // 发布点改为数据工作台目录Id
        } else {
          // 否则是应用菜单下，直接用发布路径
          snapScheduleConfigVO.setPublishPath(publishPO.getPath());
        }
        String pathDisplayText;
        // Type 0 shows the app-menu label with the full menu path. Any other type shows the
        // workbench label, the folder name and a trailing "/".
        if (0 == publishPO.getPublishTargetType()) {
          pathDisplayText = MserviceRptMessages.getMLS("appMenuColon", "应用菜单：");
          String publishFullPathName = AppMenuUtil.getPublishFullPathName(publishPO.getPath());
          pathDisplayText += publishFullPathName;
        } else {
          pathDisplayText = MserviceRptMessages.getMLS("analysisCenterColon", "数据工作台阅览夹：");
          String publishFullPathName = getAnalysisCenterDAO().findPublishNameByPath(publishPO.getPath());
          pathDisplayText += publishFullPathName;
          pathDisplayText += "/";// 目录末尾加/
        }
        snapScheduleConfigVO.setPublishPathDisplayText(pathDisplayText);
        String creatorName = IntegratedHelper.getUserName(publishPO.getCreatorId());
        snapScheduleConfigVO.setPublishCreator(presetUserName.equals(creatorName)?rptManagerNameByLang:creatorName);
        // If the published report was deleted, the report id is set to null and the report name
        // and creator are left unset.
        if (reportId2VoMap.containsKey(publishPO.getTagId())) {
          // 被发布的报表存在
          ExtReportVO extReportVO = reportId2VoMap.get(publishPO.getTagId());
          snapScheduleConfigVO.setReportId(extReportVO.getExtReportID());
          snapScheduleConfigVO.setReportName(extReportVO.getExtReportName());
          String creator = IntegratedHelper.getUserName(extReportVO.getCreatorId());
          snapScheduleConfigVO.setReportCreator(presetUserName.equals(creator)?rptManagerNameByLang:creator);
        } else {
          // 被发布的报表不存在
          snapScheduleConfigVO.setReportId(null);
        }
      } else {
        // 发布被删除
        snapScheduleConfigVO.setPublishId(null);
      }

    }
    // The page values are those normalized by PaginationUtil, or the PaginationRequestData
    // defaults when no publish id existed.
    result.put("totalRow", page.getTotalRow());
    result.put("currentPage", page.getTargetPage());
    result.put("pageSize", page.getPageSize());
    result.put("schedules", snapScheduleConfigVOList);
    return result;
  }

  /**
   * 根据搜索框获取匹配调度
   */
  public List<SnapScheduleConfigVO> loadAllScheduleInfoBySearch(String scheduleId, String searchText) throws AbstractQingIntegratedException, SQLException {
    // The full list is loaded only to find publish ids. When there are none, it is returned
    // without applying searchText.
    String userId = context.getUserId();
    List<SnapScheduleConfigVO> snapScheduleConfigVOList = getScheduleConfigDao().loadScheduleConfigInfo(userId, scheduleId);
    Map<String, List<SnapScheduleConfigVO>> publishId2SnapConfigMap = new HashMap<>(16);
    for (SnapScheduleConfigVO snapScheduleConfigVO : snapScheduleConfigVOList) {
      // 根据 publishId 把调度分类
      getPublishMap(publishId2SnapConfigMap, snapScheduleConfigVO);
    }
    Set<String> publishIdSet = publishId2SnapConfigMap.keySet();
    // The search is limited to the publish ids that actually appear among the user's configs.
    if(publishIdSet.size()>0){
      snapScheduleConfigVOList = getScheduleConfigDao().loadAllScheduleInfoBySearch(searchText,userId,scheduleId,publishIdSet);
    }
    return snapScheduleConfigVOList;
  }

  /**
   * Appends the VO to the list for its publish id, creating the list on first sight. Insertion
   * order within each list follows the input order, and a null publish id is kept under a null
   * key.
   */
  public void getPublishMap(Map<String, List<SnapScheduleConfigVO>> publishId2SnapConfigMap, SnapScheduleConfigVO snapScheduleConfigVO) {
    if (publishId2SnapConfigMap.containsKey(snapScheduleConfigVO.getPublishId())) {
      publishId2SnapConfigMap.get(snapScheduleConfigVO.getPublishId()).add(snapScheduleConfigVO);
    } else {
      List<SnapScheduleConfigVO> tmpList = new ArrayList<>(16);
      tmpList.add(snapScheduleConfigVO);
      publishId2SnapConfigMap.put(snapScheduleConfigVO.getPublishId(), tmpList);
    }
  }

  /**
   * 获取调度对应的过滤参数
   */
  public String loadFilterParam(String scheduleId) throws Exception {
    // An empty map means no filter content was stored for this schedule, which the caller sees as
    // null.
    Map<String, Object[]> mapParams = loadFilterParamsMap(scheduleId);
    if (mapParams.isEmpty()) {
      return null;
    }
    // The result is JSON whose schemeContent field is itself an encoded JSON string holding the
    // three parallel arrays, the same nested shape getFilterSchemeContent decodes on save.
    FilterParamScheme filterParamScheme = new FilterParamScheme();
    filterParamScheme.setSchemeName(MserviceRptMessages.getLangMessage(context.getIi18nContext(), "autoScheduleFilterScheme", "自动调度过滤方案"));
    FilterParamScheme.FilterParamSchemeContent filterParamSchemeContent = new FilterParamScheme.FilterParamSchemeContent();
    filterParamSchemeContent.setNameParams(mapParams.get("nameParams"));
    filterParamSchemeContent.setValParams(mapParams.get("valParams"));
    filterParamSchemeContent.setCapParams(mapParams.get("capParams"));
    filterParamScheme.setSchemeContent(JsonUtil.encodeToString(filterParamSchemeContent));
    return JsonUtil.encodeToString(filterParamScheme);
  }

  /**
   * 获取调度对应的编码规则
   */
  public CodingRuleInfo loadCodingRuleInfo(String scheduleId) throws AbstractQingIntegratedException, SQLException {
    return getCodingRuleDao().loadCodingRuleInfoByScheduleId(scheduleId);
  }

  /**
   * Matching is a case-sensitive substring test. For names {"Daily sales", "Weekly"}, input "ly"
   * matches both while "Sales" matches neither. The map's single key is inputText; its value is
   * null when the user has no schedule names and an empty list when none match.
   */
  public Map<String, List<String>> getScheduleNameByInputText(String userId, String inputText) throws AbstractQingIntegratedException, SQLException {

    Set<String> allSnapNameSet = getScheduleConfigDao().getScheduleNameByUserId(userId);
    List<String> selectNames = null;
    if (!allSnapNameSet.isEmpty()) {
      selectNames = new ArrayList<>(allSnapNameSet.size());
      for (String snapName : allSnapNameSet) {
        boolean isSelected = snapName.contains(inputText);
        if (isSelected) {
          selectNames.add(snapName);
        }
      }
    }
    Map<String, List<String>> snapNameMap = new HashMap<>(1);
    snapNameMap.put(inputText, selectNames);
    return snapNameMap;
  }

  public Map<String, List<PublishedExtReportVO>> loadAllExtReportInfos(Boolean isPreset)
      throws AbstractQingIntegratedException, SQLException {
    // Publishes are first grouped by report id to fill in report data and drop dead reports, then
    // regrouped by a path key, which becomes the returned map.
    Map<String, List<PublishedExtReportVO>> path2ReportVOlistMap = new HashMap<>(16);
    Map<String, List<PublishedExtReportVO>> id2ReportVOlistMap = new HashMap<>(16);
    Set<String> centerRelationIds = new HashSet<>(16);
    // The DAO decides which publishes count as published and authorized for the current user,
    // filtered by the preset flag.
    List<PublishPO> publishPOList = getCommonPublishDomain().loadPublishedAndAuthedExtReportPublishInfos(isPreset);
    Iterator<PublishPO> it = publishPOList.iterator();
    String presetUserName = IntegratedHelper.getUserName(IntegratedHelper.getPresetUserId());
    String rptManagerNameByLang = MserviceRptMessages.getLangMessage(super.context.getIi18nContext(), "presetUserName", "管理员");
    while (it.hasNext()) {
      PublishPO publishPO = it.next();
      // Workbench relation ids are gathered during the same pass so their folders can be fetched
      // in one query afterwards.
      if ("1".equals(String.valueOf(publishPO.getPublishTargetType()))) {
        // 数据工作台
        centerRelationIds.add(publishPO.getPath());
      }
      PublishedExtReportVO publishedExtReportVO = new PublishedExtReportVO();
      publishedExtReportVO.setPublishId(publishPO.getId());
      publishedExtReportVO.setPublishName(publishPO.getName());
      publishedExtReportVO.setPublishTargetType(publishPO.getPublishTargetType());
      publishedExtReportVO.setPath(publishPO.getPath());
      publishedExtReportVO.setReportId(publishPO.getTagId());
      publishedExtReportVO.setPublishCreatorId(publishPO.getCreatorId());
      String creatorName = IntegratedHelper.getUserName(publishPO.getCreatorId());
      publishedExtReportVO.setPublishCreatorName(presetUserName.equals(creatorName)?rptManagerNameByLang:creatorName);
      // The creation time is copied as epoch milliseconds, so every publish must have a non-null
      // create time.
      publishedExtReportVO.setCreateTime(publishPO.getCreateTime().getTime());
      publishedExtReportVO.setPreset(publishPO.isPreset());
      if (id2ReportVOlistMap.containsKey(publishedExtReportVO.getReportId())) {
        id2ReportVOlistMap.get(publishedExtReportVO.getReportId()).add(publishedExtReportVO);
      } else {
        List<PublishedExtReportVO> reportVOList = new ArrayList<>(8);
        reportVOList.add(publishedExtReportVO);
        id2ReportVOlistMap.put(publishedExtReportVO.getReportId(), reportVOList);
      }
    }

    Map<String, String> relationId2CenterDirId =null;

    // The workbench lookup is skipped when no workbench publish exists, leaving the map null,
    // which the isNotEmpty check later tolerates.
    if (!centerRelationIds.isEmpty()) {
      // 构建数据工作台阅览夹目录与发布路径的对应关系
      relationId2CenterDirId = getAnalysisCenterDAO().loadCenterGroupsByIds(centerRelationIds);
    }

    if (!publishPOList.isEmpty()) {
      // The key set is copied, because removing from the map's live keySet would delete entries.
      // After the loop the copy holds only ids that have no report.
      Set<String> reportIds = new HashSet<>(id2ReportVOlistMap.keySet());
      List<ExtReportVO> vos = getExtReportDao().loadExtReportByIDS(reportIds);
      // 填充名称
      for (ExtReportVO v : vos) {
        reportIds.remove(v.getExtReportID());
        List<PublishedExtReportVO> publishedReports = id2ReportVOlistMap.get(v.getExtReportID());
        for (PublishedExtReportVO publishedExtReportVO : publishedReports) {
          publishedExtReportVO.setReportName(v.getExtReportName());
          publishedExtReportVO.setReportCreatorId(v.getCreatorId());
          String reportCreatorName = IntegratedHelper.getUserName(v.getCreatorId());
          publishedExtReportVO.setReportCreatorName(presetUserName.equals(reportCreatorName)?rptManagerNameByLang:reportCreatorName);
        }
      }
      // 清除报表已不存在的发布数据
      if (!reportIds.isEmpty()) {
        // Publishes whose report no longer exists are dropped, so they never reach the path
        // grouping below.
        for (String reportId : reportIds) {
          id2ReportVOlistMap.remove(reportId);
        }
      }
    }

    for (List<PublishedExtReportVO> reportVOList : id2ReportVOlistMap.values()) {
      for (PublishedExtReportVO extReportVO : reportVOList) {
        String publishPath = extReportVO.getPath();
        // App-menu paths are JSON, and the key keeps only cloudId, appId and the optional
        // appMenuId and appMenuId2 concatenated. For example,
        // {"cloudId":"c1","appId":"a2","appMenuId":"m3"} gives "c1a2m3". Publishes under the same
        // menu then group together even when other path fields differ.
        if ("0".equals(String.valueOf(extReportVO.getPublishTargetType()))) {
          //应用菜单发布，目录fullPathId的nodeId可能会变化，特殊处理一下
          JsonElement jsonElement = JsonParser.parseString(publishPath);
          JsonObject jsonObject = jsonElement.getAsJsonObject();
          publishPath = jsonObject.get("cloudId").getAsString() +
              jsonObject.get("appId").getAsString();
          if (jsonObject.get("appMenuId") != null) {
            publishPath += jsonObject.get("appMenuId").getAsString();
          }
          if (jsonObject.get("appMenuId2") != null) {
            publishPath += jsonObject.get("appMenuId2").getAsString();
          }
        }
        // A workbench publish is keyed by its folder id, and the VO's path is overwritten with it.
        // When no folder is found, the raw relation id remains both the key and the path.
        if ("1".equals(String.valueOf(extReportVO.getPublishTargetType()))) {
          // 数据工作台
          String centerDirId = null;
          if (MapUtils.isNotEmpty(relationId2CenterDirId)){
            centerDirId = relationId2CenterDirId.get(extReportVO.getPath());
          }
          if (centerDirId!=null) {
            publishPath = centerDirId;
            extReportVO.setPath(publishPath); // 发布点改为数据工作台目录Id
          }
        }
        // Entries land under their path key in the order the report-id map yields them.
        if (path2ReportVOlistMap.containsKey(publishPath)) {
          path2ReportVOlistMap.get(publishPath).add(extReportVO);
        } else {
          List<PublishedExtReportVO> tmpList = new ArrayList<>(8);
          tmpList.add(extReportVO);
          path2ReportVOlistMap.put(publishPath, tmpList);
        }
      }
    }
    return path2ReportVOlistMap;
  }



  /**
   * 获取报表定义的查询过滤器
   */
  public FilterInfoVO getReportFilter(String reportId, String publishId) throws SnapScheduleException {
    // Publish existence is checked first, so a removed publish fails before the runtime report is
    // built. Any failure is logged and rethrown as GET_REPORT_FILTER_EXCEPTION with the cause
    // attached.
    try {
      // 检查发布是否存在
      getCommonPublishDomain().checkPublishExist(publishId);
      // 查询报表过滤器
      return getRuntimeDomain().getReportFilter(reportId, publishId);
    } catch (Exception e) {
      LogUtil.error("获取报表模板过滤器异常", e);
      throw new SnapScheduleException(SnapScheduleErrorCodeEnum.GET_REPORT_FILTER_EXCEPTION, e);
    }

  }

  /**
   * 获取参数联动的备选值
   */
  public TableRowSet getReportDelaySuppliedValue(String pageId, String paramName, String textName, String valueName, int dataSourceType, String reportId,
                                                 String xmlContent, String paramValues) throws SnapScheduleException {
    try {
      // The call is delegated unchanged to the runtime domain; only the exception is wrapped.
      TableRowSet rowSet = getRuntimeDomain().getDelaySuppliedValue(pageId, paramName, textName, valueName, dataSourceType, reportId, xmlContent, paramValues);
      return rowSet;
    } catch (Exception e) {
      LogUtil.error("获取参数联动备选值异常", e);
      throw new SnapScheduleException(SnapScheduleErrorCodeEnum.GET_DELAY_SUPPLIED_VALUE_EXCEPTION, e);
    }
  }

  /**
   * 清除runtime 的缓存
   */
  public void cleanReportRuntimeCache(List<String> pageIds) {
    // Each page id's cached runtime state is cleared in turn.
    for (String pageId : pageIds){
      getRuntimeDomain().cleanRuntimePageCache(pageId);
    }
  }
  /**
   * 转换报表的过滤方案，为调度过滤参数
   */
  public FilterSchemeInfo convertFilterSchemeParam(int shareStrategyAsInt, String pageId, String schemeName, String schemeContent, String scheduleId)
      throws SnapScheduleException {
    try{
      // The parameters come from the cached page's template combined with the given schemeContent,
      // not from the stored schedule filter.
      Map<String, Object[]> mapParams = loadFilterParamsMap(scheduleId, pageId, schemeContent);
      Object[] valParams = mapParams.get("valParams");
      Object[] capParams = mapParams.get("capParams");
      // The names arrive as single-element lists. nameParams is filled with the bare names by
      // checkSuppliedValue below, which must run before createFilterScheme reads it.
      Object[] nameParamLists = mapParams.get("nameParams"); // List[]
      Object[] nameParams = new Object[nameParamLists.length];
      Map<String, ReportParamDescription> reportParamDescMap = getRuntimeDomain().getReportParamDesc(pageId);
      // This check also rewrites valParams and capParams in place, dropping values the template no
      // longer offers. The scheme built next therefore carries the cleaned values, and isInvalid
      // records that something did not match.
      boolean isInvalid = checkSuppliedValue(mapParams, nameParams, reportParamDescMap);
      // The integer share strategy is mapped to its enum for the scheme and also kept as an int on
      // the returned info.
      ShareStrategy strategy = ShareStrategy.toShareStrategy(shareStrategyAsInt);
      FilterScheme scheme = FilterScheme.createFilterScheme(schemeName, valParams, capParams, strategy, scheduleId, nameParams);
      FilterSchemeInfo filterSchemeInfo = new FilterSchemeInfo();
      filterSchemeInfo.setCaption(schemeName);
      filterSchemeInfo.setValue(scheme.toString());
      filterSchemeInfo.setShareStrategy(shareStrategyAsInt);
      filterSchemeInfo.setInvalid(isInvalid);
      return filterSchemeInfo;
    } catch (Exception e) {
      LogUtil.error("转换过滤参数异常", e);
      throw new SnapScheduleException(SnapScheduleErrorCodeEnum.CONVERT_FILTER_PARAM_EXCEPTION, e);
    }
  }

  /**
   * 校验报表模板过滤参数在计划任务中是否可用
   *
   * 按参数名称比较数据类型，日期类型还要比较日期格式，再校验参数值是否在报表模板的备选值中
   */
  private boolean checkSuppliedValue(Map<String, Object[]> mapParams, Object[] nameParams, Map<String, ReportParamDescription> reportParamDescMap) {
    // 接下来检查传入的值是否在报表模板的可选项中
    boolean isInvalid = false;
    // The loop never exits early, because every nameParams slot must be filled for the caller even
    // after a mismatch is found.
    Object[] nameParamLists = mapParams.get("nameParams"); // List[]
    // 获取调度对应参数，格式为：DesignParameter对象
    Map<String, DesignParameter> dpMap = (Map<String, DesignParameter>) mapParams.get("dpMap")[0];
    for (int i = 0; i < nameParamLists.length; i++) {
      nameParams[i] = ((List)nameParamLists[i]).get(0);
      // 获取报表对应参数
      ReportParamDescription reportParamDesc = reportParamDescMap.get(nameParams[i]);
      // 获取调度对应参数
      DesignParameter scheduleDp = dpMap.get(nameParams[i]);
      // 比较数据类型，不同则标记为不可用
      if (!reportParamDesc.getDataType().equals(ExtFilterParamUtil.translateDataType(scheduleDp.getDesignDataType()).name())) {
        isInvalid = true;
      } else {
        if (CtrlType.DateTime.name().equals(reportParamDesc.getCtrlType())) {
          // 如果为日期类型，再判断下日期格式是否匹配
          DateParamDescription dateParamDescription = (DateParamDescription) reportParamDesc;
          // The schedule has no pattern when its date granularity is null. A mismatch is flagged
          // only when both sides define a pattern and they differ; the continue then skips the
          // value check for that parameter.
          String pattern = scheduleDp.getDateGran() == null ? null : scheduleDp.getDateGran().getDatePattern();
          if (dateParamDescription.getPattern() != null && pattern != null && !dateParamDescription.getPattern().equals(pattern)) {
            isInvalid = true;
            // 如果报表模板的参数设置了固定的日期格式，则调度中日期格式必须与其一致
            continue;
          }
        }

        // 类型相同的情况下，校验入参是否在备选值中
        if (!checkSuppliedValue(reportParamDesc, i, mapParams)) {
          isInvalid = true;
        }

      }
    }


    return isInvalid;
  }

  /**
   * 按控件类型校验参数值是否可用
   * @param reportParamDesc 报表参数的控件设置
   * @param i 入参的顺序
   * @param mapParams 传入的参数条件
   * @return 是否可用
   */
  public boolean checkSuppliedValue(ReportParamDescription reportParamDesc, int i, Map<String, Object[]> mapParams) {

    // Editable F7 and combo box controls accept free input, so their values pass untouched.
    if ( (CtrlType.F7.name().equals(reportParamDesc.getCtrlType()) || CtrlType.ComboBox.name().equals(reportParamDesc.getCtrlType()))
        && Boolean.TRUE.equals(reportParamDesc.getEditable())) {
      // 可编辑控件不做校验
      return true;
    }

    // F7 is recognized by control type or by description class. Check box group, check box and
    // combo box share the list check, and every other control, such as a date, passes without a
    // value check.
    if (CtrlType.F7.name().equals(reportParamDesc.getCtrlType()) || reportParamDesc instanceof F7ParamDescription) {
      return checkF7SuppliedValue(reportParamDesc, i, mapParams);
    } else if (CtrlType.CheckBoxGroup.name().equals(reportParamDesc.getCtrlType()) || CtrlType.CheckBox.name().equals(reportParamDesc.getCtrlType())
        || CtrlType.ComboBox.name().equals(reportParamDesc.getCtrlType())) {
      // 包括下拉框
      return checkListSuppliedValue(reportParamDesc, i, mapParams);
    }
    return true;

  }

  private boolean checkF7SuppliedValue(ReportParamDescription reportParamDesc, int i, Map<String, Object[]> mapParams) {

    // For F7 controls the supplied value is a list of row maps; the value and text columns are
    // found by lowercase field name.
    List suppliedValues = (List)reportParamDesc.getSuppliedValue();
    Object[] valParams = mapParams.get("valParams"); // List[]
    Object[] capParams = mapParams.get("capParams"); // List[]
    // 这是调度所支持的入参，每一个也可能是多个，确认报表模板是否支持
    String  valueParamString = (String)((List)valParams[i]).get(0);
    // Empty values and macro values, whether marked by the "@ExtRpt" prefix or by a macro uid, are
    // accepted and left unchanged.
    if (StringUtils.isEmpty(valueParamString)
        || valueParamString.startsWith("@ExtRpt")
        || MacroFormatHelper.checkMacroUidFormat(valueParamString)) {
      // 空值、宏 无需校验
      return true;
    }

    ISuppliedValueDescription suppliedValueDescription = reportParamDesc.getSuppliedValueDescription();
    // Without supplied rows or a row-set description there is nothing to match against, so the
    // code falls through to clearing both value and caption and returns false.
    if (suppliedValues != null && suppliedValueDescription != null) {
      AbstractSimilarRowset suppliedValueDesc = (AbstractSimilarRowset) suppliedValueDescription;
      String textName = suppliedValueDesc.getTextFieldName();
      String valName = suppliedValueDesc.getValueFieldName();
      // 同时为清除后的结果
      boolean result = true;
      boolean isFind = true;
      // The rows are indexed by value. When two rows share a value, the first one wins.
      Map<String, Map> valueMap = new HashMap<>(suppliedValues.size());
      // 将结果转换为MAP
      for (Object object : suppliedValues) {
        Map mapitem = (Map)object;
        String value = CtrlReportUtil.getObjectString(mapitem.get(valName.toLowerCase()));// 可能值没这个Key
        Map mapItemTmp = valueMap.get(value);
        if(mapItemTmp == null){
          valueMap.put(value, mapitem);
        }
      }
      // Each joined value is looked up on its own. For "A0xx1xxB" where only A exists, the list
      // keeps A with its row text, isFind becomes false, and the parameter is rewritten to A
      // alone.
      List<String> valParamList = Arrays.asList(valueParamString.split("0xx1xx"));
      List<Entry> vpDlist = new ArrayList<>(valParamList.size());
      for(String valueParam : valParamList){
        Map mapitem = valueMap.get(valueParam);
        if(mapitem != null){
          String text =mapitem.get(textName.toLowerCase()).toString();
          vpDlist.add(new Entry(valueParam, text));
        } else {
          isFind = false;
        }
      }
      if(!isFind){
        result = false;
      }

      // Single-select controls keep only the first matched entry even when several matched.
      if( !Boolean.TRUE.equals(reportParamDesc.getMultiSelectable()) && vpDlist.size()>1){
        // 模板单选控件支持的数量大于调度传入的值，则只取第一个
        vpDlist = Collections.singletonList(vpDlist.get(0));
      }
      updateParams(i, valParams, capParams, vpDlist);
      return result;
    }
    // 全部清除
    valParams[i] = Collections.emptyList();
    capParams[i] = Collections.emptyList();
    return false;
  }
  /**
   * Rebuilds the parameter at index i as single-element lists of joined values and captions. For
   * example, entries (A, Alpha) and (B, Beta) give ["A0xx1xxB"] and ["Alpha0xx1xxBeta"], while an
   * empty list gives [""] for both.
   */
  private void updateParams(int i, Object[] valParams, Object[] capParams, List<Entry> vpDlist) {
    List<String> vList = new ArrayList<>(vpDlist.size());
    List<String> cList = new ArrayList<>(vpDlist.size());
    for(Entry entry : vpDlist){
      vList.add(entry.getValue());
      cList.add(entry.getText());
    }
    String value = StringUtils.join(vList.toArray(), "0xx1xx");
    String caption = StringUtils.join(cList.toArray(), "0xx1xx");
    // 以0xx1xx拼接多选值后更新参数
    valParams[i] = Collections.singletonList(value);
    capParams[i] = Collections.singletonList(caption);
  }


  private boolean checkListSuppliedValue(ReportParamDescription reportParamDesc, int i, Map<String, Object[]> mapParams) {
    Object[] valParams = mapParams.get("valParams"); // List[]
    Object[] capParams = mapParams.get("capParams"); // List[]
    // 这是调度所支持的入参，每一个也可能是多个，确认报表模板是否支持
    String  valueParamString = (String)((List)valParams[i]).get(0);
    // Besides empty and macro values, the exact first-data marker string is accepted untouched.
    if (StringUtils.isEmpty(valueParamString)
        || valueParamString.startsWith("@ExtRpt")
        || MacroFormatHelper.checkMacroUidFormat(valueParamString)
        || "#@$firstData$@#".equals(valueParamString)) {
      // 空值、宏、首项数据 无需校验
      return true;
    }
    List<Entry> cList;
    // A check box supplies a CheckBoxValue holding exactly two entries, one for checked and one
    // for unchecked, which are turned into a two-item option list.
    if (CtrlType.CheckBox.name().equals(reportParamDesc.getCtrlType())) {
      CheckBoxValue checkBoxValue = (CheckBoxValue)reportParamDesc.getSuppliedValue();
      cList = new ArrayList<>(2);
      cList.add(checkBoxValue.getChecked());
      cList.add(checkBoxValue.getUnChecked());
    } else {
      cList = (List)reportParamDesc.getSuppliedValue();
    }
    // Without options the value and caption are cleared to empty lists and the check fails.
    if (null==cList || cList.isEmpty()){
      valParams[i] = Collections.emptyList();
      capParams[i] = Collections.emptyList();
      return false;
    }
    // 同时为清除后的结果
    boolean result = true;
    boolean isFind = true;
    // Options are indexed by value; when two options share a value, the first one wins.
    Map<String, Entry> valueMap = new HashMap<>(cList.size());
    // 将结果转换为MAP
    for (Entry entry : cList) {
      Entry entryItemTmp = valueMap.get(entry.getValue());
      if(entryItemTmp == null){
        valueMap.put(entry.getValue(), entry);
      }
    }
    List<String> valParamList;
    // Only check box groups split on the separator. Check box and combo box values are matched as
    // one whole string, so "A0xx1xxB" fails unless an option has exactly that value.
    if (CtrlType.CheckBoxGroup.name().equals(reportParamDesc.getCtrlType())) {
      // 多选
      String[] valueParams = valueParamString.split("0xx1xx");
      valParamList = Arrays.asList(valueParams);
    } else {
      valParamList = Collections.singletonList(valueParamString);
    }
    List<Entry> vpDlist = new ArrayList<>(valParamList.size());
    for(String valueParam : valParamList){
      // 简单判空，应该有这个值，否则不传到调度的过滤条件
      Entry entry = valueMap.get(valueParam);
      if(entry!=null){
        vpDlist.add(entry);
      } else {
        isFind = false;
      }
    }
    if(!isFind){
      result = false;
    }
    // The parameter is rewritten even when every value matched, so the captions are replaced with
    // the option texts from the template.
    updateParams(i, valParams, capParams, vpDlist);
    return result;
  }

  /**
   * 加载所有的时间格式
   */
  public Map<Integer, String> loadSystemDateTypes() throws InvocationTargetException, NoSuchMethodException,
      IllegalAccessException {
    // The date types come from the SystemDateType enum helper; the reflection exceptions it
    // declares pass through unchanged.
    return SystemDateType.getAllSystemDateTypes();
  }

  /**
   * 按照规则生成命名结果的样例，禁止生成的结果没有值
   */
  public String getCodingRuleResultEg(CodingRuleInfo codingRuleInfo) {
    // 检查生成快照名称是否含特殊字符，生成样例给前端--禁止生成的结果没有值
    String codingRuleResult = null;
    // A null result means the rule contains a special character or generation threw; exceptions
    // are swallowed so the preview never fails the request.
    try {
      if (getCodingRuleNameGenerator().containSpecialChar(codingRuleInfo)) {
        return null;
      }
      codingRuleResult = getCodingRuleNameGenerator().generateSnapNameFromCodingRule(codingRuleInfo, false);
    } catch (Exception e) {
      //ignore
    }
    return codingRuleResult;
  }

  /**
   * 加载定时调度通知用户角色，作用域 用户 角色
   */
  public List<List<ValueTextPair>> getScheduleNotifyUserRoles(String scheduleId) throws AbstractQingIntegratedException, SQLException {
    // The result always has two lists: index 0 holds users and index 1 holds roles, each as id and
    // display name pairs.
    List<List<ValueTextPair>> userRoleList = new ArrayList<>(2);
    List<ValueTextPair> users = new ArrayList<>(10);
    List<ValueTextPair> roles = new ArrayList<>(10);
    List<String> userIds = new ArrayList<>(10);
    List<String> roleIds = new ArrayList<>(10);
    List<SnapScheduleNotifyPO> snapScheduleNotifyPOList = getScheduleNotifyDao().loadNotifyInfoByScheduleId(scheduleId);
    // Rows whose type is neither user nor role are ignored.
    for (SnapScheduleNotifyPO snapScheduleNotifyPO : snapScheduleNotifyPOList) {
      String type = snapScheduleNotifyPO.getType();
      if (NotifyType.TYPE_USER.getValue().equals(type)) {
        String userId = snapScheduleNotifyPO.getViewerId();
        userIds.add(userId);
      } else if (NotifyType.TYPE_ROLE.getValue().equals(type)) {
        String roleId = snapScheduleNotifyPO.getViewerId();
        roleIds.add(roleId);
      }
    }
    // The ids are filtered through the validity helpers before names are resolved, so only ids
    // those helpers return are shown.
    List<String> newUserIds = IntegratedHelper.getValidUserIds(userIds);
    List<String> newRoleIds = IntegratedHelper.getValidRoleIds(roleIds);
    for (String newUserId : newUserIds) {
      ValueTextPair pairUser = new ValueTextPair();
      pairUser.setValue(newUserId);
      String userName = IntegratedHelper.getUserName(newUserId);
      pairUser.setText(userName);
      users.add(pairUser);
    }
    for (String newRoleId : newRoleIds) {
      ValueTextPair pairRole = new ValueTextPair();
      pairRole.setValue(newRoleId);
      String roleName = IntegratedHelper.getRoleName(newRoleId);
      pairRole.setText(roleName);
      roles.add(pairRole);
    }
    userRoleList.add(users);
    userRoleList.add(roles);
    return userRoleList;
  }

  public ScheduleExecuteVO findById(String scheduleExecuteId) throws AbstractQingIntegratedException, SQLException {
    ScheduleExecuteVO scheduleExecuteVO = getScheduleExecuteDao().findScheduleExecuteById(scheduleExecuteId);
    // An execution's sourceId is the config id, matching the sourceId that saveJob puts into the
    // job parameters. The source name is set only if the config still exists.
    SnapScheduleConfigPO scheduleConfigPO = getScheduleConfigDao().findScheduleConfigById(scheduleExecuteVO.getSourceId());
    if (scheduleConfigPO != null) {
      scheduleExecuteVO.setSourceName(scheduleConfigPO.getName());
    }
    // The source path and labels are fixed values for the snapshot-center schedule entry, so every
    // execution of this kind links to the same page.
    scheduleExecuteVO.setSourcePath("/qing_rpt/scheduleCenterEntrance.do");
    scheduleExecuteVO.setSourcePathName(MserviceRptMessages.getMLS("snapCenterSchedule","快照中心定时调度"));
    scheduleExecuteVO.setSourcePathTitle(MserviceRptMessages.getMLS("scheduleMgr","调度管理"));
    return scheduleExecuteVO;
  }

  /**
   * 加载过滤器 为array, params[Object[?][1]{List<String>}[1]{String}]
   */
  public Map<String, Object[]> loadFilterParamsMap(String scheduleId) throws Exception {
    // With no page id and no scheme content, the overload below reads the filter XML stored for
    // the schedule.
    return loadFilterParamsMap(scheduleId, null, null);
  }

  public Map<String, Object[]> loadFilterParamsMap(String scheduleId, String pageId, String schemeContent) throws Exception {
    String curentFilterSchemeContent = null;

    // Both pageId and schemeContent must be non-empty to build the XML from the cached runtime
    // page; if either is empty, the stored schedule filter is used.
    if (StringUtils.isNotEmpty(pageId) && StringUtils.isNotEmpty(schemeContent)) {
      // 从 runtime缓存中找出报表对象，用传入的过滤方案生成过滤xml
      ExtReportCache extReportCache = PageManager.getCachePage(pageId);
      ExtReportImpl extReportImpl = extReportCache.getExtReportImpl();
      // The cached report object is given this domain's context and executor before its parameters
      // are read.
      extReportImpl.setQingContext(context);
      extReportImpl.setDbExcuter(dbExcuter);
      ReportImpl reportImpl = extReportImpl.getReport();
      List<DesignParameter> reportAllUnionParamList = reportImpl.getAllUnionParam();
      // 将 filterParam 转换为xml
      FilterParamScheme filterParamScheme = new FilterParamScheme();
      filterParamScheme.setSchemeContent(schemeContent);
      curentFilterSchemeContent = getFilterSchemeContent(reportAllUnionParamList, filterParamScheme);
    } else {
      // 否则读取调度保存的过滤xml
      byte[] scheduleFilterSchemeXmlByteArr = getScheduleFilterSchemeContentDao().loadFilterSchemeContent(scheduleId);
      // No stored filter yields an immutable empty map; loadFilterParam treats that as no filter.
      if (scheduleFilterSchemeXmlByteArr == null) {
        return Collections.emptyMap();
      }
      // The bytes are decoded as UTF-8, matching the encoding saveScheduleInfo writes.
      curentFilterSchemeContent = new String(scheduleFilterSchemeXmlByteArr, "utf-8");
    }

    // 将过滤xml解析为参数，并拆分出名称、值和别名
    Map<String, DesignParameter> dpMap = RunReportParam.changWhereValueToMapParams(curentFilterSchemeContent);
    // The three arrays are sized to the parsed parameter count and filled at the same index in the
    // parsed map's iteration order, so index i refers to one parameter in all three.
    Object[] valParams = new Object[dpMap.size()];
    Object[] capParams = new Object[dpMap.size()];
    Object[] nameParams = new Object[dpMap.size()];
    int count = 0;

    for (Map.Entry<String, DesignParameter> stringDesignParameterEntry : dpMap.entrySet()) {
      DesignParameter dp = stringDesignParameterEntry.getValue();
      String value = dp.getCurentValue();
      String text = dp.getCurentValueAlias();

      DesignDataType designDataType = dp.getDesignDataType();
      // Date and datetime values in the format DateTransUtil.isVer2 recognizes get their
      // granularity restored, which lets the date-pattern check compare patterns.
      if ((designDataType.intValue() == DesignDataType.DATE.intValue() || designDataType.intValue() == DesignDataType.DATETIME.intValue())
              && DateTransUtil.isVer2(value)) {
        dp.setDateGran(DateTransUtil.getDateGranFromModel(value));
      }

      // Each slot is a single-element list, the shape the supplied-value checks and updateParams
      // read and write.
      nameParams[count] = Collections.singletonList(dp.getName());
      valParams[count] = Collections.singletonList(value);
      capParams[count] = Collections.singletonList(text);

      count++;
    }

    Map<String, Object[]> mapParams = new HashMap<>(4);
    // The parsed DesignParameter map travels with the arrays so checkSuppliedValue can compare
    // data types and date granularity.
    mapParams.put("dpMap",  new Object[]{dpMap});
    mapParams.put("nameParams",  nameParams);
    mapParams.put("valParams",  valParams);
    mapParams.put("capParams",  capParams);
    return mapParams;
  }

  /**
   * 保存定时调度的计划任务
   */
  private void saveJob(SnapScheduleConfigPO scheduleConfigPO) throws AbstractQingIntegratedException, ScheduleEngineException, ScheduleModelParseException, SQLException {
    // 先删除原有任务，再重新创建
    scheduleEngine.deleteJob(context, null, scheduleConfigPO.getId());

    // The job is deleted first, so re-saving never leaves a second job under the same config id.
    // If the stored plan has no period, no new job is created, yet the config is still written
    // below as enabled.
    Schedule schedule = (Schedule) JsonUtil.decodeFromString(scheduleConfigPO.getSchedulePlan(), Schedule.class);
    if (schedule != null && schedule.getPeriod() != null) {
      Map<String, Object> jobParamMap = new HashMap<>();
      // pkId and sourceId both carry the config id. findById later resolves the execution's source
      // through that same id.
      jobParamMap.put("JobType", "rptSnapSchedule");
      jobParamMap.put("pkId", scheduleConfigPO.getId());

      jobParamMap.put("sourceId", scheduleConfigPO.getId());
      jobParamMap.put("sourceName", scheduleConfigPO.getName());
      AbstractJobParam jobParam = scheduleEngine.createJobParam(jobParamMap);

      String scheduleTaskName = QingRptScheduleTask.class.getName();
      // The job runs as the current user, with the org id and tenant taken from the context.
      scheduleEngine.saveJob(scheduleTaskName, null, context.getUserId(), context.getSystemVarStringValue(SystemVarType.ORG_ID), context.getTenantId(), null, schedule,
          jobParam);
    }

    // 将平台的scheduleName保存到调度配置表中
    Date currentDate = new Date();
    // For example, an id of 19 characters and a user id of 19 characters give 21 + 19 + 1 + 19 =
    // 60 characters, which are cut to the first 50.
    String platformName = "qing-rptSnapSchedule-" + scheduleConfigPO.getId() + "-" + context.getUserId();
    if (platformName.length() > scheduleNameLength) {
      platformName = platformName.substring(0, scheduleNameLength);
    }
    scheduleConfigPO.setPlatformName(platformName);
    scheduleConfigPO.setEnableSchedule(EnableScheduleType.YES.getValue());
    scheduleConfigPO.setModifierId(context.getUserId());
    scheduleConfigPO.setModifyDate(currentDate);
    // The enabled flag, platform name and modifier are written back so listings reflect the job
    // state.
    getScheduleConfigDao().updateScheduleConfig(scheduleConfigPO);
  }

  /**
   * 删除定时调度的计划任务
   */
  private void deleteJob(SnapScheduleConfigPO scheduleConfigPO) throws AbstractQingIntegratedException, SQLException, ScheduleEngineException {
    // The platform name is blanked and the config marked NO after the job is removed, mirroring
    // what saveJob sets.
    scheduleEngine.deleteJob(context, null, scheduleConfigPO.getId());
    Date currentDate = new Date();
    scheduleConfigPO.setPlatformName("");
    scheduleConfigPO.setEnableSchedule(EnableScheduleType.NO.getValue());
    scheduleConfigPO.setModifierId(context.getUserId());
    scheduleConfigPO.setModifyDate(currentDate);
    getScheduleConfigDao().updateScheduleConfig(scheduleConfigPO);
  }

  /**
   * 查询定时调度 对应报表模板的 过滤条件
   */
  private List<DesignParameter> getReportAllUnionParam(String reportId) throws SnapScheduleException {
    // The list stays empty when the report has no stored content or no dataset manager;
    // saveScheduleInfo reads an empty list as a template without filter parameters.
    List<DesignParameter> reportAllUnionParamList = new ArrayList<>(10);
    try {
      // 查出reportId对应的模板
      byte[] reportContent = getExtReportContentDao().loadExtReportContent(reportId);
      if (reportContent != null) {
        // 解析模板对应数据集，获得报表查询条件
        Book book = BookIOUtil.unpack(reportContent);
        ExtDataSetManager dm = book.getDataSetManager();
        if (dm != null) {
          // The datasets are copied into an array because cacheDbSourceModel takes them as one.
          // That call appends the union parameters to reportAllUnionParamList, and the model list
          // it fills is not used here.
          int dsSize = dm.size();// 数据集
          ExtDataSet[] datasets = new ExtDataSet[dsSize];
          for (int i = 0; i < dsSize; i++) {
            datasets[i] = (dm.getAt(i));
          }

          List<Map<String, Object>> reportDBModel = new ArrayList<>(10);
          RunReportParam.cacheDbSourceModel(this.context, datasets, reportDBModel, reportAllUnionParamList);
        }
      }
    } catch (Exception e) {
      // Unpacking or parsing errors are logged and rethrown as GET_REPORT_FILTER_EXCEPTION with
      // the cause attached.
      LogUtil.error("查询报表过滤参数异常", e);
      throw new SnapScheduleException(SnapScheduleErrorCodeEnum.GET_REPORT_FILTER_EXCEPTION, e);
    }
    return reportAllUnionParamList;
  }

  private String getFilterSchemeContent(List<DesignParameter> allUnionParam, String scheduleFilterParams) throws SnapScheduleException {
    // The outer JSON is decoded first; its schemeContent field is a second JSON string that the
    // overload below decodes.
    FilterParamScheme filterParamScheme = (FilterParamScheme) JsonUtil.decodeFromString(scheduleFilterParams, FilterParamScheme.class);
    return getFilterSchemeContent(allUnionParam, filterParamScheme);
  }

  /**
   * 将 传入的过滤参数，转 xml格式，注意：只保留报表定义中存在的参数名
   */
  private String getFilterSchemeContent(List<DesignParameter> allUnionParam, FilterParamScheme filterParamScheme) throws SnapScheduleException {
    try {
      FilterParamScheme.FilterParamSchemeContent filterParamSchemeContent = (FilterParamScheme.FilterParamSchemeContent) JsonUtil.decodeFromString(filterParamScheme.getSchemeContent(),
          FilterParamScheme.FilterParamSchemeContent.class);
      Object[] paramsArray = filterParamSchemeContent.getNameParams();
      Object[]  valParams = filterParamSchemeContent.getValParams();
      Object[]  capParams = filterParamSchemeContent.getCapParams();
      // 转换所有的 报表参数，便于通过过滤方案里面的 name 名字获取了
      Map<String, DesignParameter> allUnionParamMap = new LinkedHashMap<>(allUnionParam.size());
      for (DesignParameter dp : allUnionParam) {
        allUnionParamMap.put(dp.getName(), dp);
      }

      int paramsLength = paramsArray.length;// 入参报表过滤条件名字 list
      int allLength = allUnionParam.size();// 报表定义中过滤条件
      // Only the first min(incoming, template) positions are examined. With three incoming names
      // and a two-parameter template, the third incoming name is never read even if it matches.
      int fLength = Math.min(paramsLength, allLength);

      Map<String, DesignParameter> paramValues = new LinkedHashMap<>(fLength);
      for (int i = 0; i < fLength; i++) {
        String paramOrdName = (String) ((List)paramsArray[i]).get(0);
        DesignParameter paramOrd = allUnionParamMap.get(paramOrdName);// 规范的参数
        // Incoming names that the template does not define are dropped. A kept parameter takes its
        // data type from the template, not from the request.
        if (paramOrd != null) {
          DesignParameter designParameter = new DesignParameter();
          designParameter.setName(paramOrdName);
          designParameter.setDesignDataType(paramOrd.getDesignDataType());
          List valueParam = (List)valParams[i];
          StringBuilder sCurentValue = new StringBuilder();
          // Multiple values are joined with the "0xx1xx" separator. For example, ["A", "B"]
          // becomes "A0xx1xxB", and the captions are joined the same way.
          for(Object value : valueParam){
            if(sCurentValue.length()>0){
              sCurentValue.append("0xx1xx");
            }
            sCurentValue.append((String)value);
          }
          designParameter.setCurentValue(sCurentValue.toString());
          List captionParam = (List)capParams[i];
          StringBuilder sCurentAlias = new StringBuilder();
          for(Object caption : captionParam){
            if(sCurentAlias.length()>0){
              sCurentAlias.append("0xx1xx");
            }
            sCurentAlias.append((String)caption);
          }
          designParameter.setCurentValueAlias(sCurentAlias.toString());
          paramValues.put(paramOrdName, designParameter);
        }
      }
      // The XML keeps the insertion order of the kept parameters.
      return CtrlDesignUtil.toFilterSolutionXml(paramValues);
    } catch (Exception e) {
      // Any failure, including a cast or decode error in the input, becomes
      // SAVE_FILTER_SCHEME_EXCEPTION, and the original cause is not attached.
      throw new SnapScheduleException(SnapScheduleErrorCodeEnum.SAVE_FILTER_SCHEME_EXCEPTION);
    }
  }

}
