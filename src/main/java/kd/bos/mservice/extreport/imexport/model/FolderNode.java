/*
 * Node of the group tree used by import and export. Each node holds its id, name, type strings, a
 * preset flag, two lists of linked ids and its child nodes, which are added one at a time through
 * addChild.
 */
package kd.bos.mservice.extreport.imexport.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表分组树节点：分组节点没有报表类型，报表、数据集节点带报表类型
 */
public class FolderNode {

	private String id;
	private String name;
	private String desc;
	private String extRptType;
	private String dataSetType;
	private String templateType;
	private boolean preset;
	private List<String> outLinkIds;
	private List<String> relativeIds;
	private List<FolderNode> children;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExtRptType() {
		return extRptType;
	}

	public void setExtRptType(String extRptType) {
		this.extRptType = extRptType;
	}

	public void setDataSetType(String dataSetType) {
		this.dataSetType = dataSetType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public void setPreset(boolean preset) {
		this.preset = preset;
	}

	public void setOutLinkIds(List<String> outLinkIds) {
		this.outLinkIds = outLinkIds;
	}

	public void setRelativeIds(List<String> relativeIds) {
		this.relativeIds = relativeIds;
	}

	/**
	 * Returns null rather than an empty list until addChild has run once, so code walking the tree
	 * must check for null.
	 */
	public List<FolderNode> getChildren() {
		return children;
	}

	/**
	 * Creates the list on first use; duplicate and null children are appended as given.
	 */
	public void addChild(FolderNode child) {
		if (children == null) {
			children = new ArrayList<FolderNode>();
		}
		children.add(child);
	}
}
