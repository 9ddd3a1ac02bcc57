// Stand-in for the platform's class com.dornemex.bos.report.ext.web.scheme.po.ExtFilterSchemeRelation.
package com.dornemex.bos.report.ext.web.scheme.po;

import java.io.Serializable;

public class ExtFilterSchemeRelation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String reportId;
	private String schemeId;
	private String userId;

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
