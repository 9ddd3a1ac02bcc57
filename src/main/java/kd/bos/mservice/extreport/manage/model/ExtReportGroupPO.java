/*
 * Carries one report group record through getter and setter pairs: its identifier, name, creation
 * and update times, creator identifier, an integer order and a parent identifier.
 */
package kd.bos.mservice.extreport.manage.model;

import java.util.Date;

public class ExtReportGroupPO {
	private String extreportGroupID;
	private String extreportGroupName;
	private Date createTime;;
	private Date updateTime;
	private String creatorID;
	/**
	 * A primitive int, so it reads 0 until setOrderID is called, while the String and Date fields
	 * stay null.
	 */
	private int orderID;
	/**
	 * Another group identifier held as a plain string; nothing here checks that it exists.
	 */
	private String parentID;
	
	public int getOrderID() {
		return this.orderID;
	}
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
	public String getExtReportGroupID() {
		return this.extreportGroupID;
	}
	public void setExtReportGroupID(String extreportGroupID) {
		this.extreportGroupID = extreportGroupID;
	}
	public String getExtReportGroupName() {
		return this.extreportGroupName;
	}
	public void setExtReportGroupName(String extreportGroupName) {
		this.extreportGroupName = extreportGroupName;
	}
	public Date getCreateTime() {
		return this.createTime;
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
	public String getCreatorID() {
		return this.creatorID;
	}
	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	public String getParentID() {
		return parentID;
	}

}
