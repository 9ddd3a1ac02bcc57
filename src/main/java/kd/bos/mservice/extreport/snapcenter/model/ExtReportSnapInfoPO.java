/*
 * Plain holder for one snapshot record: its id and name, the snapshot group and report it belongs
 * to, a report period with a week start and a date range, and creator and modifier ids with their
 * dates. It only stores what its setters are given; ExtReportSnapInfoVO copies its id, name, group
 * id and report id.
 */
package kd.bos.mservice.extreport.snapcenter.model;

import java.util.Date;

public class ExtReportSnapInfoPO {
	private String id;
	private String name;
	private String snapGroupId;
	private String reportId;
	private String reportPeriod;
	/**
	 * A primitive int, so it reads 0 until it is set and can never hold null.
	 */
	private int weekBegin;
	/**
	 * The Date fields are stored and returned as the same objects, with no copy, so changing a
	 * returned Date changes this record; they stay null until set.
	 */
	private Date beginDate;
	private Date endDate;
	private String creatorId;
	private Date createDate;
	private String modifierId;
	private Date modifyDate;

	public String getId() {
		return this.id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSnapGroupId() {
		return this.snapGroupId;
	}
	public void setSnapGroupId(String snapGroupId) {
		this.snapGroupId = snapGroupId;
	}
	public String getReportId() {
		return this.reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public String getReportPeriod() {
		return this.reportPeriod;
	}
	public void setReportPeriod(String reportPeriod) {
		this.reportPeriod = reportPeriod;
	}
	public int getWeekBegin() {
		return this.weekBegin;
	}
	public void setWeekBegin(int weekBegin) {
		this.weekBegin = weekBegin;
	}
	public Date getBeginDate() {
		return this.beginDate;
	}
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}
	public Date getEndDate() {
		return this.endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getCreatorId() {
		return this.creatorId;
	}
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public Date getCreateDate() {
		return this.createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getModifierId() {
		return this.modifierId;
	}
	public void setModifierId(String modifierId) {
		this.modifierId = modifierId;
	}
	public Date getModifyDate() {
		return this.modifyDate;
	}
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
}
