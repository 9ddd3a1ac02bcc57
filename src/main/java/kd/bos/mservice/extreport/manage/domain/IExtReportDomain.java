/*
 * Declares the report domain operations: save or update, copy, move into a target group, a name
 * check within a group, and two delete forms, one by report id and one by a list of reports with
 * dataset ids. Every method can throw the platform's checked exception or SQLException.
 */
package kd.bos.mservice.extreport.manage.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.exception.AbstractQingException;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface IExtReportDomain {
	public ExtReportVO saveOrUpdateInfo(ExtReportVO extReport, String userID)throws AbstractQingException, SQLException;
	public void delete(String extreportId, boolean isDelete, String userId)throws AbstractQingException, SQLException;
	public ExtReportVO copy(ExtReportVO extReport, String userId)throws AbstractQingException, SQLException;
	public List<ExtReportVO> move(List<ExtReportVO> extReports, Set<String> groupIds, List<ExtReportVO> renameExtReportsInTarget,
            List<ExtReportVO> copyExtReportsToTarget, boolean isCover, boolean isAutoRename,
            String targetGroupId, String userId) throws AbstractQingException, SQLException;
	/**
	 * Returns nothing, so any outcome of the check can only reach the caller as an exception.
	 */
	public void existExtReport(String extReportName, String groupId)throws AbstractQingException, SQLException;
	public void delete(List<ExtReportVO> reportVOs, Set<String> dataSetIds, boolean isDeleteReport,
            String userId)throws AbstractQingException, SQLException;
}
