/*
 * Lists snapshot-related errors, each pairing a numeric code with a localized message that
 * SnapInvalidParamException copies into itself. Codes are DATA_CENTER_NO_PERMISSION (8099101) plus
 * an offset: offsets 0 to 16 run in order, 17 is unused and the last entry takes 18, giving
 * 8099119, still inside the 8099000-8099999 range ErrorCode reserves. The first entry therefore
 * shares 8099101 with DataCenterNoPermissionException. Each message comes from a key, default text
 * and project name held in a MultiLangEnumBridge and is fetched when getMessage is called.
 */
package kd.bos.mservice.extreport.runtime.exception;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

/**
 * 快照相关的错误编码及多语言提示
 */

public enum SnapErrorCodeEnum {

    /**
     * 查询快照中心权限异常
     */
    QUERY_SNAP_CENTER_PERM_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION,
            new MultiLangEnumBridge("querySnapCenterPermException", "查询快照中心权限异常", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 当前用户没有快照中心权限
     */
    NO_QUERY_SNAP_CENTER_PERM_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 1, new MultiLangEnumBridge("noQuerySnapCenterPermException",
            "当前用户没有快照中心权限", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 快照名称为空
     */
    SNAP_NAME_NULL_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 2, new MultiLangEnumBridge("snapNameNullException", "快照名称为空", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 快照名称长度不能超过50个字符
     */
    SNAP_NAME_LENGTH_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 3, new MultiLangEnumBridge("snapNameLengthException",
            "快照名称长度不能超过50个字符", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 名称只能由汉字、字母、数字或下划线组成，且不能以数字开头
     */
    SNAP_NAME_INVALID_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 4, new MultiLangEnumBridge("snapNameInvalidException",
            "名称只能由汉字、字母、数字或下划线组成，且不能以数字开头", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 保存目录为空
     */
    SNAP_GROUP_NULL_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 5, new MultiLangEnumBridge("snapGroupNullException", "保存目录为空", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　该报表不存在或已被删除
     */
    REPORT_NOT_FOUND_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 6, new MultiLangEnumBridge("reportNotFoundException",
            "该报表不存在或已被删除", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　未找到用户
     */
    USER_NOT_FOUND_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 7, new MultiLangEnumBridge("userNotFoundException",
            "未找到用户", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　保存目录不存在或已被删除
     */
    SNAP_GROUP_NOT_FOUND_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 8, new MultiLangEnumBridge("snapGroupNotFoundException",
            "保存目录不存在或已被删除", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　相同快照名称已存在
     */
    SNAP_NAME_EXIST_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 9, new MultiLangEnumBridge("snapNameExistException",
            "相同快照名称已存在", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　该快照不存在或已被删除
     */
    SNAP_NOT_EXIST_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 10, new MultiLangEnumBridge("snapNotExistException",
            "该快照不存在或已被删除", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　检查用户是否拥有保存快照权限异常
     */
    CHECK_USER_RPT_PERM_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 11, new MultiLangEnumBridge("checkUserRptPermException",
            "检查用户是否拥有保存快照权限异常", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　当前用户没有保存快照权限
     */
    NO_RPT_PERM_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 12, new MultiLangEnumBridge("noRptPermException",
            "当前用户没有保存快照权限", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　生成快照异常
     */
    SNAP_GENERATE_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 13, new MultiLangEnumBridge("snapGenerateException", "生成快照异常", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　检测快照中心模块许可异常
     */
    SNAP_CENTER_MODULE_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 14, new MultiLangEnumBridge("snapCenterModuleException",
            "检测快照中心模块许可异常", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　当前用户没有快照中心模块许可
     */
    NO_SNAP_CENTER_MODULE_PERM_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 15, new MultiLangEnumBridge("noSnapCenterModulePermException",
            "当前用户没有快照中心模块许可", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     *　无法使用"#1"作为名称
     */
    SNAP_NAME_INVALID_EXCEPTION_2(ErrorCode.DATA_CENTER_NO_PERMISSION + 16, new MultiLangEnumBridge("snapNameInvalidException2",
            "无法使用\"#1\"作为名称，请重新输入。", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 该报表引用的数据集因存在慢查询，已被临时禁用。请优化查询语句后，提交工单联系运维团队处理
     */
    EXTREPORT_DATASET_REJECT_EXEC_EXCEPTION(ErrorCode.DATA_CENTER_NO_PERMISSION + 18, new MultiLangEnumBridge("reportDataSetRejectExec",
            "该报表引用的数据集因存在慢查询，已被临时禁用。请优化查询语句后，提交工单联系运维团队处理。", Messages.ProjectName.MSERVICE_QING_RPT)),
    /**
     * Ends the constants; a new entry needs an offset not yet used, such as 17 or 19, so that
     * codes stay distinct.
     */
    ;


    /**
     * Absolute code with the offset already added; against the ErrorCode constants in this package
     * it coincides only at 8099101.
     */
    private final int code;

    /**
     * Stores the message source rather than a finished string, so getMessage asks the bridge for
     * the text on every call.
     */
    private final MultiLangEnumBridge multiLangEnumBridge;

    /**
     * Enum constructors are implicitly private, so only the constants above create instances.
     */
    SnapErrorCodeEnum(int code, MultiLangEnumBridge multiLangEnumBridge) {
        this.code = code;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    /**
     * Example: SNAP_NAME_NULL_EXCEPTION returns 8099101 + 2 = 8099103, which
     * SnapInvalidParamException hands on as its error code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Nothing here fills the #1 placeholder in SNAP_NAME_INVALID_EXCEPTION_2's text; one
     * SnapInvalidParamException constructor appends a colon and extra detail after the returned
     * text.
     */
    public String getMessage() {
        return multiLangEnumBridge.getMLS();
    }
}
