/*
 * Holds a list of report group view objects and exposes it through its only getter.
 */
package kd.bos.mservice.extreport.manage.model;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;

import java.util.List;

public class ExtReportGroupListVO {
	private List<ExtReportGroupVO> extReportGroupList;

	public List<ExtReportGroupVO> getExtReportGroupList() {
		return this.extReportGroupList;
	}

}
