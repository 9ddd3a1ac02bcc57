// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.EntityErrorState.
package com.dornemex.bos.qing.data.model.designtime;

import com.dornemex.bos.qing.common.context.QingContext;

public enum EntityErrorState {
	RPT_PUBLISH_NO_PERMISSION("您没有该发布记录的权限。"),
	RPT_DATASET_NOT_EXIST("数据集不存在或已被删除。"),
	RPT_DATASET_NO_PERMISSION("您没有该数据集的权限。"),
	SUPER_QUERY_NO_SCHEMA_PERM("您没有该超级查询方案的权限。"),
	RPT_DATASET_REJECT("数据集已被禁止执行。");

	private final String defaultText;

	EntityErrorState(String defaultText) {
		this.defaultText = defaultText;
	}

	public String getI18n(QingContext qingContext) {
		return defaultText;
	}
}
