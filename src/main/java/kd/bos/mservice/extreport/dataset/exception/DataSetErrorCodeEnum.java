/*
 * Lists the dataset error conditions of the extended-report service. Each constant pairs a numeric
 * code from ErrorCode with a localizable message held in a MultiLangEnumBridge, which is built
 * from a resource key, default Chinese text and the project name. DataSetException's enum-based
 * constructors read getCode, and read getMessage when no message is given. A constant is therefore
 * the usual way to raise a coded dataset error, and it fixes both its code and its text at once.
 */
package kd.bos.mservice.extreport.dataset.exception;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

public enum DataSetErrorCodeEnum {
    /**
     * This constant and DATASET_NOT_EXIST_EXCEPTION share the resource key and default text but
     * carry different ErrorCode values, so code-based handling can tell them apart while users see
     * the same message.
     */
    DATASET_NOT_FOUND_EXCEPTION(ErrorCode.EXTREPORT_DATASET_NOT_FOUND, new MultiLangEnumBridge("theDatasetDoesNotExist", "该数据集不存在或已被删除。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NOT_EXIST_EXCEPTION(ErrorCode.ETX_DATASET_NOT_EXISTS, new MultiLangEnumBridge("theDatasetDoesNotExist", "该数据集不存在或已被删除。", Messages.ProjectName.MSERVICE_QING_RPT)),
    /**
     * The key entityParseError0 differs from the entityParseError key used by
     * DATASET_NO_ENTITY_PERMISSION, so the two texts resolve separately.
     */
    USABLE_ENTITIES_PARSE_EXCEPTION(ErrorCode.USABLE_ENTITIES_PARSE_ERROR, new MultiLangEnumBridge("entityParseError0", "实体元数据解析异常。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_CONTENT_EXCEPTION(ErrorCode.EXTREPORT_DATASET_NO_CONTENT, new MultiLangEnumBridge("datasetNoContent", "未定义数据集内容。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_PRESET_PERMISSION(ErrorCode.ETX_DATASET_NO_PRESET_PERMISSION, new MultiLangEnumBridge("datasetPresetNoPermission", "您没有该预置数据集的权限，请联系“管理员”进行授权。", Messages.ProjectName.MSERVICE_QING_RPT)),
    INVALID_PARAM_INPUT_EXCEPTION(ErrorCode.INVALID_PARAM_INPUT_CODE, new MultiLangEnumBridge("invalidParamInput", "非法的参数输入值。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_EXECUTE_EXCEPTION(ErrorCode.DATASET_EXECUTE_CODE, new MultiLangEnumBridge("dataSetExecuteError", "数据集执行错误。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_PERMISSION_EXCEPTION(ErrorCode.ETX_DATASET_NO_PERMISSION, new MultiLangEnumBridge("dataSetNoPermission", "没有数据集的访问权限。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_DATA_CENTER_PERMISSION(ErrorCode.ETX_NO_DATA_CENTER_PERM, new MultiLangEnumBridge("dataSetNoDataCenterPerm", "您没有“数据中心连接”权限，请联系管理员授权。", Messages.ProjectName.MSERVICE_QING_RPT)),
    /**
     * The #1 in this and later texts stands for a name such as an application, mode, data source,
     * field or entity. Nothing in this enum fills it, and the DataSetException constructors that
     * take only a constant pass getMessage on unchanged. A caller that needs the name should build
     * the text itself and use the message-plus-constant constructor.
     */
    DATASET_DATA_CENTER_APP_EXP(ErrorCode.ETX_NO_DATA_CENTER_NO_APP, new MultiLangEnumBridge("dataSetNoDataCenterAppExp", "应用“#1”不存在或已被删除，请重新选择。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_DATA_CENTER_CLOUD_DISABLED(ErrorCode.ETX_NO_DATA_CENTER_CLOUD_DISABLED, new MultiLangEnumBridge("dataSetNoDataCenterCloudDisabled", "应用“#1”所在云被禁用，请重新选择。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_DATA_CENTER_APP_DISABLED(ErrorCode.ETX_NO_DATA_CENTER_APP_DISABLED, new MultiLangEnumBridge("dataSetNoDataCenterAppDisabled", "应用“#1”被禁用，请重新选择。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_SUPER_QUERY_PERMISSION(ErrorCode.ETX_NO_SUPER_QUERY_PERM, new MultiLangEnumBridge("dataSetNoSuperQueryPerm", "模式“#1”被删除或取消授权给您，请重新选择。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_SUPER_QUERY_PERMISSION2(ErrorCode.ETX_NO_DATA_CENTER_NO_SUPER_QUERY, new MultiLangEnumBridge("dataSetNoSuperQueryPerm2", "当前环境未部署超级查询服务或服务未启动，请联系管理员。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_OUT_DB_PERMISSION(ErrorCode.ETX_NO_OUT_DB_PERM, new MultiLangEnumBridge("dataSetNoOutDBPerm", "使用的公共数据源已被删除或取消授权。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_OUT_DB_PERMISSION1(ErrorCode.ETX_NO_OUT_DB_PERM1, new MultiLangEnumBridge("dataSetNoOutDBPerm1", "数据源“#1”不存在或已被删除，请重新选择。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_OUT_DB_PERMISSION2(ErrorCode.ETX_NO_OUT_DB_PERM2, new MultiLangEnumBridge("dataSetNoOutDBPerm2", "您没有数据源“#1”的权限，请联系管理员授权。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_OUT_DB_PERMISSION3(ErrorCode.ETX_NO_OUT_DB_PERM3, new MultiLangEnumBridge("dataSetNoOutDBPerm3", "数据源“#1”连接不可用，请检查数据源。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_EXPIRE_EXCEPTION(ErrorCode.DATASET_EXPIRE_CODE, new MultiLangEnumBridge("dataSetExpire", "数据集缓存已过期，请重新进入。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_CHECK_EXCEPTION(ErrorCode.DATASET_CHECK_EXP, new MultiLangEnumBridge("dataSetCheck", "", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_MODEL_INITIALIZATION_EXCEPTION(ErrorCode.DATASET_MODEL_INITIALIZATION_CODE, new MultiLangEnumBridge("dataSetModelInitialization", "数据集模型初始化失败。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DUPLICATED_FIELD_NAME_EXCEPTION(ErrorCode.DUPLICATED_FIELD_NAME_EXEC_CODE, new MultiLangEnumBridge("duplicatedFieldName", "存在重复的字段名称：#1", Messages.ProjectName.MSERVICE_QING_RPT)),
    KSQL_DISABLE_SELECT_ALL_EXCEPTION(ErrorCode.KSQL_DISABLE_SELECT_ALL_EXEC_CODE, new MultiLangEnumBridge("ksqlDisableSelectAll", "Ksql禁用select *", Messages.ProjectName.MSERVICE_QING_RPT)),
    OUTPUT_COLUMN_CHANGED_EXCEPTION(ErrorCode.FIELD_CHANGED_EXEC_CODE, new MultiLangEnumBridge("outputColumnChanged", "输出字段有变化", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_NO_ENTITY_PERMISSION(ErrorCode.ETX_NO_ENTITY_PERM, new MultiLangEnumBridge("entityParseError", "您没有业务实体“#1”的权限，请联系管理员授权。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_ENTITY_NO_SUPPORT_QING(ErrorCode.ETX_ENTITY_NO_SUPPORT_QING, new MultiLangEnumBridge("entityNoSupportQing", "业务实体“#1”未开启“支持轻分析”设置项，请在开发平台的对应表单中进行设置。", Messages.ProjectName.MSERVICE_QING_RPT)),
    DATASET_FILTER_SCHEMA_EXEC_EXCEPTION(ErrorCode.DATASET_FILTER_SCHEMA_EXEC_CODE, new MultiLangEnumBridge("filterSchemaExec", "过滤方案执行异常", Messages.ProjectName.MSERVICE_QING_RPT)),
    OQL_EXEC_EXCEPTION(ErrorCode.ETX_OQL_EXEC_CODE, new MultiLangEnumBridge("oqlExec", "oql执行异常", Messages.ProjectName.MSERVICE_QING_RPT)),
    SQL_EXEC_EXCEPTION(ErrorCode.ETX_SQL_EXEC_CODE, new MultiLangEnumBridge("sqlExec", "sql执行异常", Messages.ProjectName.MSERVICE_QING_RPT)),
    ANALYSIS_RESULTSET_EXCEPTION(ErrorCode.ANALYSIS_RESULTSET_CODE, new MultiLangEnumBridge("analysisResultSet", "解析resultSet异常", Messages.ProjectName.MSERVICE_QING_RPT)),
    GET_SUPPLIER_EXCEPTION(ErrorCode.GET_SUPPLIER_CODE, new MultiLangEnumBridge("getSupplier", "获取备选值异常", Messages.ProjectName.MSERVICE_QING_RPT)),
    ANALYSIS_PARAMS_EXCEPTION(ErrorCode.ANALYSIS_PARAMS_CODE, new MultiLangEnumBridge("analysisParams", "解析参数异常", Messages.ProjectName.MSERVICE_QING_RPT)),
    EXEC_BIND_SOURCE_EXCEPTION(ErrorCode.EXEC_BIND_SOURCE_CODE, new MultiLangEnumBridge("execBindSource", "执行参数绑定的数据源异常", Messages.ProjectName.MSERVICE_QING_RPT)),
    /**
     * The six constants from here through QUERY_PARAM_LIST_BY_IDS_EXCEPTION all use
     * EXTREPOR_DATASET_QUERY_EXCEPTION, so getCode alone cannot show which of them was raised;
     * only their messages differ.
     */
    DATASET_QUERY_MENU_EXCEPTION(ErrorCode.EXTREPOR_DATASET_QUERY_EXCEPTION, new MultiLangEnumBridge("queryMenuException", "查询数据集目录异常。", Messages.ProjectName.MSERVICE_QING_RPT)),
    QUERY_DATASET_BY_GROUP_EXCEPTION(ErrorCode.EXTREPOR_DATASET_QUERY_EXCEPTION, new MultiLangEnumBridge("queryDataSetByGroupException", "查询当前目录下数据集异常。", Messages.ProjectName.MSERVICE_QING_RPT)),
    QUERY_PARAM_BY_DATASET_EXCEPTION(ErrorCode.EXTREPOR_DATASET_QUERY_EXCEPTION, new MultiLangEnumBridge("queryParamByDataSet", "查询当前数据集下参数异常。", Messages.ProjectName.MSERVICE_QING_RPT)),
    F7_PARENT_EXCEPTION(ErrorCode.EXTREPOR_DATASET_QUERY_EXCEPTION, new MultiLangEnumBridge("F7ParentError", "父节点字段不可为空。", Messages.ProjectName.MSERVICE_QING_RPT)),
    F7_SEPERATOR_EXCEPTION(ErrorCode.EXTREPOR_DATASET_QUERY_EXCEPTION, new MultiLangEnumBridge("F7SperatorError", "分隔符不可为空。", Messages.ProjectName.MSERVICE_QING_RPT)),
    QUERY_PARAM_LIST_BY_IDS_EXCEPTION(ErrorCode.EXTREPOR_DATASET_QUERY_EXCEPTION, new MultiLangEnumBridge("queryParamByDataSetIds", "查询作用于目标参数的数据集下的参数集合错误。", Messages.ProjectName.MSERVICE_QING_RPT)),
    /**
     * This text uses a format-style %s placeholder rather than the #1 used elsewhere, so filling
     * it needs format-style substitution.
     */
    DATA_SET_REJECT_EXEC_EXCEPTION(ErrorCode.DATASET_REJECT_EXEC_CODE, new MultiLangEnumBridge("dataSetRejectExec", "当前数据集因存在慢查询，已被临时禁用。%s提交工单联系运维团队处理。", Messages.ProjectName.MSERVICE_QING_RPT));

    /**
     * This is the value DataSetException passes to AbstractQingSystemException as the error code.
     * It is not unique across constants, so it cannot be mapped back to a single constant.
     */
    private final int code;
    /**
     * The bridge holds the resource key, the default text and the project, and getMessage resolves
     * the displayed message through it.
     */
    private final MultiLangEnumBridge multiLangEnumBridge;

    DataSetErrorCodeEnum(int code, MultiLangEnumBridge multiLangEnumBridge) {
        this.code = code;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public int getCode() {
        return code;
    }

    /**
     * No string is cached in the constant; each call asks the bridge for the text again.
     */
    public String getMessage() {
        return multiLangEnumBridge.getMLS();
    }
}
