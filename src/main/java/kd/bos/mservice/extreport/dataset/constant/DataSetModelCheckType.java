package kd.bos.mservice.extreport.dataset.constant;

/**
 * 数据集模型检查类型
 */
public enum DataSetModelCheckType {

	/**
	 * 检查数据源
	 */
	DATA_SOURCE,

	/**
	 * 检查输出列
	 */
	OUTPUT_COLUMN,

	/**
	 * 检查参数
	 */
	PARAM,

	/**
	 * 检查参数控件默认值
	 */
	PARAM_CTRL_DEFAULT_VALUE,

	/**
	 * 检查参数控件的级联
	 */
	PARAM_CTRL_LINKAGE,

	/**
	 * 检查参数控件的绑定源
	 */
	PARAM_CTRL_BIND_SOURCE,

	/**
	 * 检查是否可用
	 */
	AVAILABLE

}
