/*
 * Collects the string keys, XML element and attribute names, and marker values that dataset code
 * shares, along with one numeric row limit for previews. Several pairs hold identical text under
 * different names: DIALECT and T_SQL_DIALECT, PARAM_NAME and T_NAME, PARAM_VALUE and T_VALUE,
 * PARAM_TYPE and T_DATA_TYPE, and VERSION and T_VERSION. Because each pair is defined separately,
 * editing one value does not change its partner, and code that reads a value through one name will
 * stop matching data written through the other. Keys with an alias, desc, zh_CN, zh_TW or en
 * suffix hold the per-language variants of the same attribute.
 */
package kd.bos.mservice.extreport.dataset.constant;

/**
 * Interface fields are implicitly public, static and final, and these string and int initializers
 * are compile-time constants that Java inlines into the classes that use them, so changing a value
 * requires recompiling those classes as well.
 */
public interface DataSetConst {

	/**
	 * 多选参数的占位值
	 */
	String MULTIPLE_SELECTED = "0xx1xx";

	/**
	 * 结束时间
	 */
	String DATETIME_END = "01:02:03";

	/**
	 * SQL方言标记
	 */
	String DIALECT = "/*dialect*/";

	/**
	 * sql中用来替换的字符串
	 */
	String TEMP_REPLACEMENT = "0x1x2x3x4x";

	/**
	 * 字段物理名
	 */
	String FIELD_NAME = "FIELD_NAME";

	/**
	 * 字段别名
	 */
	String FIELD_ALIAS = "FIELD_ALIAS";

	/**
	 * 数据集方案中参数的默认值标记
	 */
	String FIRST_DATA = "#@$firstData$@#";

	/**
	 * 分号
	 */
	String WORD_COLON = ";";

	/**
	 * Holds the same text as T_NAME but is a separate constant, so the two can drift apart if only
	 * one of them is edited.
	 */
	String PARAM_NAME = "name";

	/**
	 * Same text as T_VALUE and kept as a separate constant.
	 */
	String PARAM_VALUE = "value";

	/**
	 * Key under which a parameter's value alias is stored, separate from the raw value key above.
	 */
	String PARAM_VALUE_ALIAS = "valueAlias";

	/**
	 * Same text as T_DATA_TYPE, so a parameter's type and a field's data type are written under
	 * one key name.
	 */
	String PARAM_TYPE = "dataType";

	/**
	 * 数据集方案标识
	 */
	String VERSION = "version";

	/**
	 * Stored as the string "2" rather than an int, so it has to be compared by string equality,
	 * not numerically.
	 */
	String SOLUTION_VERSION_VALUE = "2";

	/**
	 * Standard XML declaration naming version 1.0 and UTF-8; text written after it must really be
	 * encoded as UTF-8, or XML parsers will misread characters outside ASCII.
	 */
	String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/**
	 * 根节点
	 */
	String T_COMMON_QUERY = "CommonQuery";

	/**
	 * 参数列表
	 */
	String T_PARAMETERS = "Parameters";

	/**
	 * 参数
	 */
	String T_PARAMETER = "Parameter";

	/**
	 * 输出字段列表
	 */
	String T_OUTPUTS = "Outputs";

	/**
	 * 别名
	 */
	String T_ALIAS = "alias";

	/**
	 * 别名CN
	 */
	String T_ALIAS_CN = "alias.zh_CN";

	/**
	 * 别名TW
	 */
	String T_ALIAS_TW = "alias.zh_TW";

	/**
	 * 别名EN
	 */
	String T_ALIAS_EN = "alias.en";

	/**
	 * 备注
	 */
	String T_DESC = "desc";

	/**
	 * 备注CN
	 */
	String T_DESC_CN = "desc.zh_CN";

	/**
	 * 备注TW
	 */
	String T_DESC_TW = "desc.zh_TW";

	/**
	 * 备注EN
	 */
	String T_DESC_EN = "desc.en";

	/**
	 * 查询
	 */
	String T_QUERY = "Query";

	/**
	 * 列列表
	 */
	String T_COLUMNS = "Columns";

	/**
	 * 列
	 */
	String T_COLUMN = "Column";

	/**
	 * 表列表
	 */
	String T_TABLES = "Tables";

	/**
	 * 表
	 */
	String T_TABLE = "Table";

	/**
	 * 连接列表
	 */
	String T_JOINS = "Joins";

	/**
	 * 连接
	 */
	String T_JOIN = "Join";

	/**
	 * 条件
	 */
	String T_CONDITION = "Condition";

	/**
	 * 排序
	 */
	String T_ORDERS = "Orders";

	/**
	 * 排序列
	 */
	String T_ORDER = "Order";

	/**
	 * 过滤条件
	 */
	String T_FILTER = "Filter";

	/**
	 * 内容
	 */
	String T_CONTENT = "Content";

	/**
	 * 参数过滤条件关联表达式
	 */
	String T_PARAM_RELATION_ROOT = "ParamRelationRoot";

	/**
	 * 参数过滤条件关联标志
	 */
	String T_RELATION_MARK = "RelationMark";

	/**
	 * 字段列表
	 */
	String T_FIELDS = "Fields";

	/**
	 * 字段
	 */
	String T_FIELD = "Field";

	/**
	 * 关系列表
	 */
	String T_RELATIONS = "Relations";

	/**
	 * 关系
	 */
	String T_RELATION = "Relation";

	/**
	 * 参数值
	 */
	String T_VALUE = "value";

	/**
	 * 参数名称
	 */
	String T_NAME = "name";

	/**
	 * 参数标识
	 */
	String T_PARAM = "param";

	/**
	 * 依赖于
	 */
	String T_RELATED_DS_PARAM = "relatedDSParam";

	/**
	 * 版本号
	 */
	String T_VERSION = "version";

	/**
	 * 特殊的SQL类型
	 */
	String T_SQL_CUSTOM_TYPE = "SQLCustomType";

	/**
	 * 是否是动态字段
	 */
	String T_IS_DYNAMIC_FIELD = "isDynamicField";

	/**
	 * 存储过程
	 */
	String T_PROCEDURE = "Procedure";

	/**
	 * 数据库类型
	 */
	String T_DB_TYPE = "dbType";

	/**
	 * 输出：返回值类型
	 */
	String T_RESULT_NUMBER = "resultNumber";

	/**
	 * 输出：返回集标识
	 */
	String T_RESULT_CURSOR = "resultCursor";

	/**
	 * 输出：绑定的过滤参数名称
	 */
	String T_BIND_FILTER_PARAM_NAME = "bindFilterParamName";

	/**
	 * 输入：参数类型
	 */
	String T_IO_TYPE = "ioType";

	/**
	 * 输入：默认值
	 */
	String T_DEFAULT_VALUE = "defaultValue";

	/**
	 * Java
	 */
	String T_JAVA = "Java";

	/**
	 * Java代码
	 */
	String T_JAVT_CODE = "javaCode";

	/**
	 * 接口类型
	 */
	String T_INTERFACE_TYPE = "interfaceType";

	/**
	 * 执行类型
	 */
	String T_EXECUTE_TYPE = "executeType";

	/**
	 * 全名
	 */
	String T_FULL_NAME = "fullname";

	/**
	 * 扩展
	 */
	String T_EXT = "EXT";

	/**
	 * 范围
	 */
	String T_SCOPE = "scope";

	/**
	 * 是否允许空值
	 */
	String T_ALLOW_NULL = "allowNull";

	/**
	 * 忽略空值
	 */
	String T_IGNORE_NULL = "ignoreNull";

	/**
	 * 默认别名
	 */
	String T_DEFAULT_ALIAS = "defaultAlias";

	/**
	 * 编辑状态
	 */
	String T_EDIT_STATE = "editState";

	/**
	 * 系统类型
	 */
	String T_SYSTEM_TYPE = "systemType";

	/**
	 * 输入参数类型
	 */
	String T_INPUT_TYPE = "inputType";

	/**
	 * 数据类型
	 */
	String T_DATA_TYPE = "dataType";

	/**
	 * 绑定
	 */
	String T_DATA_BIND = "dataBind";

	/**
	 * 是否允许编辑
	 */
	String T_IS_ALLOW_EDIT = "isAllowEdit";

	/**
	 * 是否允许多选
	 */
	String T_IS_ALLOW_MULTI_SELECTED = "isAllowMultipleSelected";

	/**
	 * 最大行数
	 */
	String T_ROW_LIMIT = "rowLimit";

	/**
	 * 表标识
	 */
	String T_TABLE_FLAG = "tableFlag";

	/**
	 * Default的数据源名称
	 */
	String T_DEF_DB_SOURCE_NAME = "defDbsourceName";

	/**
	 * Default的数据源别名
	 */
	String T_DEF_DB_SOURCE_ALIAS = "defDbsourceAlias";

	/**
	 * Default的数据源系统标识
	 */
	String T_DEF_DB_SOURCE_SYSTEM_ID = "defDbsourceSystemID";

	/**
	 * Default的数据源分组名称
	 */
	String T_DEF_DB_SOURCE_GROUP_NAME = "defDbsourceGroupName";

	/**
	 * Default的数据源组织标识
	 */
	String T_DEF_DB_SOURCE_ORG_ID = "defDbsourceOrgID";

	/**
	 * Default的显示字段标识
	 */
	String T_DEF_DISPLAY_NAME = "defDisplayName";

	/**
	 * Default的显示字段别名
	 */
	String T_DEF_DISPLAY_ALIAS = "defDisplayAlias";

	/**
	 * Default的值标识
	 */
	String T_DEF_VALUE_NAME = "defValueName";

	/**
	 * Default的值别名
	 */
	String T_DEF_VALUE_ALIAS = "defValueAlias";

	/**
	 * Default的自身字段标识
	 */
	String T_DEF_SELF_NAME = "defSelfName";

	/**
	 * Default的自身字段别名
	 */
	String T_DEF_SELF_ALIAS = "defSelfAlias";

	/**
	 * Default的隐藏字段
	 */
	String T_HIDDEN_FIELDS = "hiddenFields";

	/**
	 * Default的提交字段标识
	 */
	String T_DEF_COMMIT_NAME = "defCommitName";

	/**
	 * Default的提交字段别名
	 */
	String T_DEF_COMMIT_ALIAS = "defCommitAlias";

	/**
	 * 显示字段物理名
	 */
	String T_DEF_DISPLAY_NAME_REAL = "defDisplayNameReal";

	/**
	 * 显示字段的类型
	 */
	String T_DEF_DISPLAY_NAME_TYPE = "defDisplayNameType";

	/**
	 * 值字段物理名
	 */
	String T_DEF_VALUE_NAME_REAL = "defValueNameReal";

	/**
	 * 值字段的类型
	 */
	String T_DEF_VALUE_NAME_TYPE = "defValueNameType";

	/**
	 * 提交字段物理名
	 */
	String T_DEF_COMMIT_NAME_REAL = "defCommitNameReal";

	/**
	 * 提交字段的类型
	 */
	String T_DEF_COMMIT_NAME_TYPE = "defCommitNameType";

	/**
	 * F7的属性
	 */
	String T_DEF_F7_VALUE_TYPE = "defF7ValueType";

	/**
	 * 输入控件值
	 */
	String T_INPUT_CTRL = "InputCtrl";

	/**
	 * 输入控件自身值
	 */
	String T_INPUT_CTRL_SELF = "InputCtrlSelf";

	/**
	 * 树控件当前节点标识
	 */
	String T_DEF_NODE_CUR_NAME = "defNodeCurName";

	/**
	 * 树控件当前节点标识 别名
	 */
	String T_DEF_NODE_CUR_ALIAS = "defNodeCurAlias";

	/**
	 * 树控件父节点标识
	 */
	String T_DEF_NODE_PARENT_NAME = "defNodeParentName";

	/**
	 * 树控件父节点标识 别名
	 */
	String T_DEF_NODE_PARENT_ALIAS = "defNodeParentAlias";

	/**
	 * 树控件全级次标识
	 */
	String T_DEF_NODE_LONG_NUM_NAME = "defNodeLongNumName";

	/**
	 * 树控件全级次标识 别名
	 */
	String T_DEF_NODE_LONG_NUM_ALIAS = "defNodeLongNumAlias";

	/**
	 * 数据集绑定的控件类型
	 */
	String T_INT_TREE_TYPE = "intTreeType";

	/**
	 * 数据集绑定树控件中节点的级次分隔符
	 */
	String T_STR_NODE_SEPARATOR = "strNodeSeparator";

	/**
	 * 数据集绑定树控件默认展开的级次
	 */
	String T_INT_TREE_EXPAND_LEVEL = "intTreeExpandLevel";

	/**
	 * 字段备注
	 */
	String T_DESCRIPTION = "description";

	/**
	 * 字段状态
	 */
	String T_STATE = "state";

	/**
	 * 是否允许空值
	 */
	String T_NULLABLE = "nullable";

	/**
	 * OQL查询
	 */
	String T_OQL = "OQL";

	/**
	 * 小写的content
	 */
	String T_CONTENT_LOWERCASE = "content";

	/**
	 * 类型
	 */
	String T_TYPE = "type";

	/**
	 * 好输出
	 */
	String T_GOOD_OUTPUT = "goodOutput";

	/**
	 * 外部数据库
	 */
	String T_OUT_DB = "OutDB";

	/**
	 * 数据库语法标记
	 */
	String T_SQL_DIALECT = "/*dialect*/";

	/**
	 * 预览行数限制
	 */
	int PREVIEW_ROW_LIMIT = 100;

}
