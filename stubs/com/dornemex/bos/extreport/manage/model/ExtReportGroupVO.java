// Stand-in for the platform's class com.dornemex.bos.extreport.manage.model.ExtReportGroupVO.
package com.dornemex.bos.extreport.manage.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExtReportGroupVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String extReportGroupID;
	private String extReportGroupName;
	private String extreportGroupFullPath;
	private String parentID;
	private int orderID;
	private boolean preset;
	private List<ExtReportGroupVO> children = new ArrayList<>();

	public void addChild(ExtReportGroupVO child) {
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(child);
	}

	public String getExtReportGroupID() {
		return extReportGroupID;
	}

	public void setExtReportGroupID(String extReportGroupID) {
		this.extReportGroupID = extReportGroupID;
	}

	public String getExtReportGroupName() {
		return extReportGroupName;
	}

	public void setExtReportGroupName(String extReportGroupName) {
		this.extReportGroupName = extReportGroupName;
	}

	public String getExtreportGroupFullPath() {
		return extreportGroupFullPath;
	}

	public void setExtreportGroupFullPath(String extreportGroupFullPath) {
		this.extreportGroupFullPath = extreportGroupFullPath;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public boolean isPreset() {
		return preset;
	}

	public void setPreset(boolean preset) {
		this.preset = preset;
	}

	public List<ExtReportGroupVO> getChildren() {
		return children;
	}

	public void setChildren(List<ExtReportGroupVO> children) {
		this.children = children;
	}
}
