// Stand-in for the platform's class com.dornemex.bos.extreport.snap.model.ExtReportSnapFolderVO.
package com.dornemex.bos.extreport.snap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExtReportSnapFolderVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parentId;
	private String type;
	private int order;
	private List<ExtReportSnapFolderVO> children = new ArrayList<>();

	public void addChild(ExtReportSnapFolderVO child) {
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(child);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public List<ExtReportSnapFolderVO> getChildren() {
		return children;
	}

	public void setChildren(List<ExtReportSnapFolderVO> children) {
		this.children = children;
	}
}
