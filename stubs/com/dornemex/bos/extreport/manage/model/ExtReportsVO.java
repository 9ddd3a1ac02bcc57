// Stand-in for the platform's class com.dornemex.bos.extreport.manage.model.ExtReportsVO.
package com.dornemex.bos.extreport.manage.model;

import java.io.Serializable;
import java.util.List;

public class ExtReportsVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ExtReportVO> extReports;

	public ExtReportsVO() {
	}

	public ExtReportsVO(List<ExtReportVO> extReports) {
		this.extReports = extReports;
	}
}
