/*
 * Mutable record for one external report: its ID, name, owning group, description, template type,
 * creator and two timestamps. Values are set and read through plain accessors, and nothing here
 * checks them.
 */
package kd.bos.mservice.extreport.manage.model;

import java.util.Date;

public class ExtReportPO {
	private String extreportID;
	private String extreportName;
	/**
	 * The group is held as a plain string reference; nothing here checks that such a group exists.
	 */
	private String extreportGroupID;
	private String description;
	private String templateType;
	private String creatorID;
	/**
	 * Both timestamps are java.util.Date objects stored by reference, so mutating a Date after
	 * passing it in also changes what this object holds.
	 */
	private Date createTime;
	private Date updateTime;

	public String getExtReportID() {
		return this.extreportID;
	}
	public void setExtReportID(String extreportID) {
		this.extreportID = extreportID;
	}
	public String getExtReportName() {
		return this.extreportName;
	}
	public void setExtReportName(String extreportName) {
		this.extreportName = extreportName;
	}
	public String getExtReportGroupID() {
		return this.extreportGroupID;
	}
	public void setExtReportGroupID(String extreportGroupID) {
		this.extreportGroupID = extreportGroupID;
	}
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTemplateType() {
		return this.templateType;
	}
	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}
	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getUpdateTime() {
		return this.updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
