// Stand-in for the platform's class com.dornemex.bos.extreport.manage.model.ExtReportGroupsVO.
package com.dornemex.bos.extreport.manage.model;

import java.io.Serializable;
import java.util.List;

public class ExtReportGroupsVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ExtReportGroupVO> extReportGroups;

	public ExtReportGroupsVO() {
	}

	public ExtReportGroupsVO(List<ExtReportGroupVO> extReportGroups) {
		this.extReportGroups = extReportGroups;
	}
}
