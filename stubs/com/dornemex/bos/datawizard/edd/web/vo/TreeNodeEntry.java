// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.vo.TreeNodeEntry.
package com.dornemex.bos.datawizard.edd.web.vo;

import java.util.Map;

public class TreeNodeEntry extends Entry {
	private static final long serialVersionUID = 1L;
	private String id;
	private String parentId;
	private Map<String, Object> rows;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Map<String, Object> getRows() {
		return rows;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setRows(Map rows) {
		this.rows = rows;
	}
}
