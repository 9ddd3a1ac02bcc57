/*
 * Plain holder for one snapshot group record: id, name, type, creator, creation date, order and
 * parent id. Values go in through setters and come out through getters, with no checks.
 */
package kd.bos.mservice.extreport.snapcenter.model;

import java.util.Date;

public class ExtReportSnapGroupPO {
	private String extreportSnapGroupID;
	private String extreportSnapGroupName;
	private String type;
	private String creatorID;
	/**
	 * The getter hands back this same Date object, so a caller who changes it changes the record.
	 */
	private Date createDate;
	/**
	 * A primitive int, so a group whose order is never set reads as 0.
	 */
	private int orderID;
	private String parentID;

	public String getExtreportSnapGroupID() {
		return this.extreportSnapGroupID;
	}
	public void setExtreportSnapGroupID(String extreportSnapGroupID) {
		this.extreportSnapGroupID = extreportSnapGroupID;
	}
	public String getExtreportSnapGroupName() {
		return this.extreportSnapGroupName;
	}
	public void setExtreportSnapGroupName(String extreportSnapGroupName) {
		this.extreportSnapGroupName = extreportSnapGroupName;
	}
	public String getType() {
		return this.type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}
	public Date getCreateDate() {
		return this.createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public int getOrderID() {
		return this.orderID;
	}
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
	public String getParentID() {
		return this.parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
}
