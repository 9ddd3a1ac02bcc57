/*
 * Input for saving or moving a dataset: id, name, group id, description, type and update time. In
 * DataSetDaoImpl a blank id makes saveOrUpdate insert the row with a new id, and updateTime then
 * fills both time values. An update uses neither type nor updateTime.
 */
package kd.bos.mservice.extreport.manage.model;

import java.util.Date;

public class DataSetPO {
	private String dataSetID;
	private String dataSetName;
	private String dataSetGroupID;
	private String description;
	private String type;
	private Date updateTime;

	public String getDataSetID() {
		return this.dataSetID;
	}
	public void setDataSetID(String dataSetID) {
		this.dataSetID = dataSetID;
	}
	public String getDataSetName() {
		return this.dataSetName;
	}
	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}
	public String getDataSetGroupID() {
		return this.dataSetGroupID;
	}
	public void setDataSetGroupID(String dataSetGroupID) {
		this.dataSetGroupID = dataSetGroupID;
	}
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return this.type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Date getUpdateTime() {
		return this.updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
