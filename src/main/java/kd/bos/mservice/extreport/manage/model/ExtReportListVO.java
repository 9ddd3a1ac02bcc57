/*
 * Holds a list of report view objects and exposes it through its only getter.
 */
package kd.bos.mservice.extreport.manage.model;

import com.dornemex.bos.extreport.manage.model.ExtReportVO;

import java.util.List;

public class ExtReportListVO {
	private List<ExtReportVO> extReportList;

	public List<ExtReportVO> getExtReportList() {
		return this.extReportList;
	}

}
