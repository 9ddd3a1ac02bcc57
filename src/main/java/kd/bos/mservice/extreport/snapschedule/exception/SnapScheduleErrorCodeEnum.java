/*
 * Lists the error cases of snapshot scheduling, each pairing a numeric code with a message
 * supplied by a MultiLangEnumBridge. Each code is the shared prefix from ErrorCode plus an offset
 * from 1 to 26, one offset per constant. So PARAM_SCHEDULE_NAME_NULL_EXCEPTION is 8088000 + 1 =
 * 8088001 and PUBLISH_NO_AUTH_EXCEPTION is 8088026. Each bridge carries a message key, a default
 * text and the project name MSERVICE_QING_RPT. SnapScheduleException reads getCode and getMessage
 * from a constant to build its error code and text.
 */
package kd.bos.mservice.extreport.snapschedule.exception;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * Constants fall into parameter checks (PARAM_*, for missing input), lookups that found nothing
 * (*_NOT_FOUND_*), state clashes such as a duplicate name or an already enabled or disabled
 * schedule, processing failures, and one permission case. A new constant should take the next free
 * offset, 27, so codes stay unique. The default text of PUBLISH_NO_AUTH_EXCEPTION contains a #1
 * marker, and nothing in this enum substitutes it.
 */
public enum SnapScheduleErrorCodeEnum {
	
	/**
	 * 调度名称不能为空。
	 */
	PARAM_SCHEDULE_NAME_NULL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 1, 
			new MultiLangEnumBridge("scheduleNameNull", "调度名称不能为空。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 报表模板不能为空。
	 */
	PARAM_REPORT_ID_NULL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 2,
			new MultiLangEnumBridge("reportNull", "报表模板不能为空。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 调度计划不能为空。
	 */
	PARAM_SCHEDULE_CRON_NULL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 3,
			new MultiLangEnumBridge("schedulePlanNull", "调度计划不能为空。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 同名快照存在覆盖策略不能为空。
	 */
	PARAM_OVERWRITE_SNAP_NULL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 4,
			new MultiLangEnumBridge("snapOverwriteStrategyNull", "同名快照存在覆盖策略不能为空。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 是否保存联查/联动设置不能为空。
	 */
	PARAM_SAVE_HYPER_LINK_NULL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 5,
			new MultiLangEnumBridge("saveHyperlinkNull", "是否保存联查/联动设置不能为空。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 保存位置不能为空。
	 */
	PARAM_SNAP_GROUP_ID_NULL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 6,
			new MultiLangEnumBridge("savePathNull", "保存位置不能为空。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 编码规则不能为空。
	 */
	PARAM_CODING_RULE_NULL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 7,
			new MultiLangEnumBridge("codingRuleNull", "编码规则不能为空。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 过滤参数不能为空。
	 */
	PARAM_FILTER_PARAM_NULL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 8,
			new MultiLangEnumBridge("filterParamNull", "过滤参数不能为空。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 已存在相同的调度名称。
	 */
	SAME_SCHEDULE_NAME_EXIST_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 9,
			new MultiLangEnumBridge("sameScheduleExist", "已存在相同的调度名称。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 请选择调度条目。
	 */
	PARAM_SCHEDULE_ID_NULL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 10,
			new MultiLangEnumBridge("selectSchedule", "请选择调度条目。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 请选择启用或禁用调度。
	 */
	PARAM_ENABLE_NULL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 11,
			new MultiLangEnumBridge("selectOperateSchedule", "请选择启用或禁用调度。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 调度条目不存在。
	 */
	SCHEDULE_NOT_FOUND_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 12,
			new MultiLangEnumBridge("scheduleNotExist", "调度条目不存在。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 该调度已经启用。
	 */
	ALREADY_ENABLED_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 13,
			new MultiLangEnumBridge("scheduleEnabled", "该调度已经启用。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 该调度尚未启用或已经禁用。
	 */
	ALREADY_DISENABLED_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 14,
			new MultiLangEnumBridge("scheduleDisabled", "该调度尚未启用或已经禁用。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * CRON表达式解析异常。
	 */
	CRON_EXPRESSION_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 15,
			new MultiLangEnumBridge("cronExp", "CRON表达式解析异常。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 报表不存在或已被删除。
	 */
	REPORT_NOT_FOUND_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 16,
			new MultiLangEnumBridge("reportNotExist", "报表不存在或已被删除。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 快照目录不存在。
	 */
	SNAP_GROUP_NOT_FOUND_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 17,
			new MultiLangEnumBridge("savePathNotExist", "快照目录不存在。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 生成流水号异常。
	 */
	SERIAL_NUM_INVALID_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 18,
			new MultiLangEnumBridge("generateSerialNumExp", "生成流水号异常。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 获取过滤参数失败，请检查报表模板。
	 */
	GET_REPORT_FILTER_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 19,
			new MultiLangEnumBridge("getFilterExp", "获取过滤参数失败，请检查报表模板。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 获取参数联动备选值异常。
	 */
	GET_DELAY_SUPPLIED_VALUE_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 20,
			new MultiLangEnumBridge("getFilterParamSuppliedValueExp", "获取参数联动备选值异常。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 转换过滤参数异常。
	 */
	CONVERT_FILTER_PARAM_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 21,
			new MultiLangEnumBridge("covertFilterParamExp", "转换过滤参数异常。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 发布记录不存在或已被删除。
	 */
	PUBLISH_NOT_FOUND_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 22,
			new MultiLangEnumBridge("publishNotFound", "发布记录不存在或已被删除。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 快照调度执行失败。
	 */
	SNAP_SCHEDULE_EXE_FAIL_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 23,
			new MultiLangEnumBridge("snapScheduleExeFail", "快照调度执行失败。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 报表模板已被删除，请重新选择。
	 */
	REPORT_NOT_FOUND_2_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 24,
			new MultiLangEnumBridge("reportNotExist2", "报表模板已被删除，请重新选择。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 报表模板过滤参数处理异常，请重新设置过滤参数。
	 */
	SAVE_FILTER_SCHEME_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 25,
			new MultiLangEnumBridge("saveFilterSchemeExp", "报表模板过滤参数处理异常，请重新设置过滤参数。", Messages.ProjectName.MSERVICE_QING_RPT)),
	/**
	 * 您没有该报表的权限，请联系&ldquo;#1&rdquo;进行授权。
	 */
	PUBLISH_NO_AUTH_EXCEPTION(ErrorCode.EXTREPORT_SCHEDULE_ERROR_CODE_PREFFIX + 26,
			new MultiLangEnumBridge("publishNoAuthExp", "您没有该报表的权限，请联系“#1”进行授权。", Messages.ProjectName.MSERVICE_QING_RPT)),;
	
	/**
	 * Absolute code with the prefix already added; no two constants share one, since their offsets
	 * are distinct.
	 */
	private final int code;
	
	/**
	 * Kept instead of a resolved string, so the message text is produced when getMessage is
	 * called, not when the enum loads.
	 */
	private final MultiLangEnumBridge multiLangEnumBridge;
	
	/**
	 * Runs once per constant when the enum initialises; the prefix addition happens in the
	 * constant list, so the code arrives finished.
	 */
	SnapScheduleErrorCodeEnum(int code, MultiLangEnumBridge multiLangEnumBridge) {
		this.code = code;
		this.multiLangEnumBridge = multiLangEnumBridge;
	}
	
	/**
	 * Returned as stored, for example 8088012 for SCHEDULE_NOT_FOUND_EXCEPTION.
	 */
	public int getCode() {
		return this.code;
	}
	
	/**
	 * Delegates to getMLS on every call. SnapScheduleException's enum-plus-detail constructor
	 * trims the last character of this result, which for every default text here is the closing
	 * full stop.
	 */
	public String getMessage() {
		return multiLangEnumBridge.getMLS();
	}

}
