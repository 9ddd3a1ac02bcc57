// Stand-in for the platform's class com.dornemex.bos.qing.data.model.vo.PreviewDataModel.
package com.dornemex.bos.qing.data.model.vo;

import java.io.Serializable;
import java.util.List;

public class PreviewDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Object[]> data;
	private String sqlContent;
	private String unPushdownFilterContent;

	public PreviewDataModel(List<Object[]> data) {
		this.data = data;
	}

	public List<Object[]> getData() {
		return data;
	}

	public String getSqlContent() {
		return sqlContent;
	}

	public void setSqlContent(String sqlContent) {
		this.sqlContent = sqlContent;
	}

	public String getUnPushdownFilterContent() {
		return unPushdownFilterContent;
	}

	public void setUnPushdownFilterContent(String unPushdownFilterContent) {
		this.unPushdownFilterContent = unPushdownFilterContent;
	}
}
