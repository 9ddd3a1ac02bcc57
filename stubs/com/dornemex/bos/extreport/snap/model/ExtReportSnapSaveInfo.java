// Stand-in for the platform's class com.dornemex.bos.extreport.snap.model.ExtReportSnapSaveInfo.
package com.dornemex.bos.extreport.snap.model;

import java.io.Serializable;
import java.util.Date;

public class ExtReportSnapSaveInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String snapId;
	private String oldSnapId;
	private String snapName;
	private String snapGroupId;
	private String reportId;
	private ExtReportSnapPeriodType reportPeriod;
	private int weekBegin;
	private Date beginDate;
	private Date endDate;
	private boolean overwrite;
	private boolean saveHyperlink;
	private String creatorId;
	private Date createDate;
	private String modifierId;
	private Date modifyDate;

	public String getSnapId() {
		return snapId;
	}

	public void setSnapId(String snapId) {
		this.snapId = snapId;
	}

	public String getOldSnapId() {
		return oldSnapId;
	}

	public String getSnapName() {
		return snapName;
	}

	public void setSnapName(String snapName) {
		this.snapName = snapName;
	}

	public String getSnapGroupId() {
		return snapGroupId;
	}

	public void setSnapGroupId(String snapGroupId) {
		this.snapGroupId = snapGroupId;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public ExtReportSnapPeriodType getReportPeriod() {
		return reportPeriod;
	}

	public void setReportPeriod(ExtReportSnapPeriodType reportPeriod) {
		this.reportPeriod = reportPeriod;
	}

	public int getWeekBegin() {
		return weekBegin;
	}

	public void setWeekBegin(int weekBegin) {
		this.weekBegin = weekBegin;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isSaveHyperlink() {
		return saveHyperlink;
	}

	public void setSaveHyperlink(boolean saveHyperlink) {
		this.saveHyperlink = saveHyperlink;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getModifierId() {
		return modifierId;
	}

	public void setModifierId(String modifierId) {
		this.modifierId = modifierId;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
}
