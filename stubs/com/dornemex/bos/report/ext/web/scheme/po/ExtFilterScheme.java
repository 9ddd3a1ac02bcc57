// Stand-in for the platform's class com.dornemex.bos.report.ext.web.scheme.po.ExtFilterScheme.
package com.dornemex.bos.report.ext.web.scheme.po;

import java.io.Serializable;
import java.util.Date;

public class ExtFilterScheme implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uuid;
	private String name;
	private String reportId;
	private String ownerId;
	private int shareStrategy;
	private String content;
	private boolean nextDirectlyInto;
	private String creator;
	private Date createTime;
	private String updater;
	private Date lastUpdTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public int getShareStrategy() {
		return shareStrategy;
	}

	public void setShareStrategy(int shareStrategy) {
		this.shareStrategy = shareStrategy;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isNextDirectlyInto() {
		return nextDirectlyInto;
	}

	public void setNextDirectlyInto(boolean nextDirectlyInto) {
		this.nextDirectlyInto = nextDirectlyInto;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdater() {
		return updater;
	}

	public void setUpdater(String updater) {
		this.updater = updater;
	}

	public Date getLastUpdTime() {
		return lastUpdTime;
	}

	public void setLastUpdTime(Date lastUpdTime) {
		this.lastUpdTime = lastUpdTime;
	}
}
