/*
 * Holds a list of report value objects; the getter returns that list reference without copying it.
 */
package kd.bos.mservice.extreport.imexport.model;

import java.util.List;

public class ImExportListExtReportVO {
	private List<ImExportExtReportVO> exportExtReportList;

	public List<ImExportExtReportVO> getExportExtReports() {
		return exportExtReportList;
	}

}
