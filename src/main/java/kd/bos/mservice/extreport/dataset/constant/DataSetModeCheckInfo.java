/*
 * Lists the outcomes of dataset model checks, each pairing a string code with a multilingual
 * message bridge. The codes follow the check they belong to: 11xx for the data source, 22xx for
 * parameters, 33xx for output columns and 44xx for availability. Messages containing #1 or %s are
 * templates, and getMsg does no substitution of its own, so a caller must fill them in. The two
 * 33xx entries share the same key and text in their bridges.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * 数据集模型检查结果的编码与提示信息
 */
public enum DataSetModeCheckInfo {

	/**
	 * 未选择数据源。
	 */
	DATA_SOURCE_UNDEFINED("1101",
			new MultiLangEnumBridge("dataSourceUndefined", "未选择数据源。", Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 您没有“数据中心连接”权限，请联系管理员授权。
	 */
	DATA_SOURCE_DATA_CENTER_NO_PERM("1102",
			new MultiLangEnumBridge("dataSetNoDataCenterPerm", "您没有“数据中心连接”权限，请联系管理员授权。",
					Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 应用“#1”不存在或已被删除，请重新选择。
	 */
	DATA_SOURCE_DATA_CENTER_APP_EXP("1103",
			new MultiLangEnumBridge("dataSetNoDataCenterAppExp", "应用“#1”不存在或已被删除，请重新选择。",
					Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 使用的公共数据源已被删除或取消授权。
	 */
	DATA_SOURCE_OUT_DB_NO_PERM("1104",
			new MultiLangEnumBridge("dataSetNoOutDBPerm", "使用的公共数据源已被删除或取消授权。",
					Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 数据源“#1”不存在或已被删除，请重新选择。
	 */
	DATA_SOURCE_OUT_DB_NO_PERM1("1105",
			new MultiLangEnumBridge("dataSetNoOutDBPerm1", "数据源“#1”不存在或已被删除，请重新选择。",
					Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 您没有数据源“#1”的权限，请联系管理员授权。
	 */
	DATA_SOURCE_OUT_DB_NO_PERM2("1106", new MultiLangEnumBridge("dataSetNoOutDBPerm2",
			"您没有数据源“#1”的权限，请联系管理员授权。", Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 数据源“#1”连接不可用，请检查数据源。
	 */
	DATA_SOURCE_OUT_DB_NO_PERM3("1107",
			new MultiLangEnumBridge("dataSetNoOutDBPerm3", "数据源“#1”连接不可用，请检查数据源。",
					Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 模式“#1”被删除或取消授权给您，请重新选择。
	 */
	DATA_SOURCE_SUPER_QUERY_NO_PERM("1108",
			new MultiLangEnumBridge("dataSetNoSuperQueryPerm", "模式“#1”被删除或取消授权给您，请重新选择。",
					Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 当前环境未部署超级查询服务或服务未启动，请联系管理员。
	 */
	DATA_SOURCE_SUPER_QUERY_NO_PERM2("1109",
			new MultiLangEnumBridge("dataSetNoSuperQueryPerm2", "当前环境未部署超级查询服务或服务未启动，请联系管理员。",
					Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 您没有业务实体“#1”的权限，请联系管理员授权。
	 */
	DATA_SOURCE_ENTITY_NO_PERM("1110",
			new MultiLangEnumBridge("entityParseError", "您没有业务实体“#1”的权限，请联系管理员授权。",
					Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 参数名称不能为空
	 */
	PARAM_NAME_NULL("2201", new MultiLangEnumBridge("paramNameNull", "参数名称不能为空",
			Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 参数名称重复
	 */
	PARAM_NAME_REPEAT("2202",
			new MultiLangEnumBridge("paramNameRepeat", "参数名称重复", Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 输出列异常（提示信息未使用）
	 */
	OUTPUT_COLUMNS_EXP("3301", new MultiLangEnumBridge("notUsed", "notUsed", Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 输出列名称异常（提示信息未使用）
	 */
	OUTPUT_COLUMNS_NAME_EXP("3302",
			new MultiLangEnumBridge("notUsed", "notUsed", Messages.ProjectName.MSERVICE_QING_RPT)),

	/**
	 * 数据集不可执行。
	 */
	DATASET_EXECUTABLE("4401",
			new MultiLangEnumBridge("dataSetRejectExec",
					"当前数据集因存在慢查询，已被临时禁用。%s提交工单联系运维团队处理。",
					Messages.ProjectName.MSERVICE_QING_RPT));

	/**
	 * 返回值
	 */
	private final String code;
	/**
	 * 返回值释义
	 */
	private final MultiLangEnumBridge multiLangEnumBridge;

	/**
	 * Enum constructors are implicitly private, so the constants declared above are the only
	 * instances; both fields are final and set once.
	 */
	DataSetModeCheckInfo(String code, MultiLangEnumBridge multiLangEnumBridge) {
		this.code = code;
		this.multiLangEnumBridge = multiLangEnumBridge;
	}

	/**
	 * Returned as a string such as "1101", so callers must compare it with equals, not as a
	 * number.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Nothing is cached here; each call asks the bridge again, so the text follows whatever
	 * language the bridge resolves at that moment.
	 */
	public String getMsg() {
		return multiLangEnumBridge.getMLS();
	}

}
