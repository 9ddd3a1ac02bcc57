/*
 * Turns stored publish records into publish targets for export, and builds readable conflict
 * entries that show where an imported report would be published. Two target types are handled.
 * Type 0 has a path that is a JSON map of cloud, app and menu ids, resolved to names through
 * IntegratedHelperImpl. Type 1 is an analysis center group path, loaded through a lazily created
 * AnalysisCenterDAO or decoded as a path model. For any other type, the target carries only its
 * type and no conflict entry is added.
 */
package kd.bos.mservice.extreport.imexport;

import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.model.PublishTarget;
import com.dornemex.bos.qing.publish.target.analysiscenter.dao.AnalysisCenterDAO;
import com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterGroupVO;
import com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterPathModel;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.imexport.model.publish.RptPublishImportConflictVO;
import kd.bos.mservice.qing.util.IntegratedHelperImpl;

/**
 * 套打报表发布目标导入导出业务处理类
 * 
 */
public class RptPublishTargetImexportDomain {
	private QingContext qingContext;

	private IDBExcuter dbExcuter;

	/**
	 * Created on first use by getAnalysisCenterDAO; read it only through that getter.
	 */
	private AnalysisCenterDAO analysisCenterDAO;

	public RptPublishTargetImexportDomain(QingContext qingContext, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
	}

	private AnalysisCenterDAO getAnalysisCenterDAO() {
		if (analysisCenterDAO == null) {
			analysisCenterDAO = new AnalysisCenterDAO(qingContext, dbExcuter);
		}
		return analysisCenterDAO;
	}

	/**
	 * For type 0, the raw path is kept and a display name is built from its ids. For type 1, the
	 * path is replaced by the JSON of the group loaded for the stored path, and no path name is
	 * set.
	 */
	public PublishTarget toPublishTarget(PublishPO publishPO) throws AbstractQingIntegratedException, SQLException {
		PublishTarget publishTarget = new PublishTarget();
		int type = publishPO.getPublishTargetType();
		publishTarget.setTargetType(type);
		if (0 == type) {
			publishTarget.setPath(publishPO.getPath());
			@SuppressWarnings("unchecked")
			Map<String, String> map = JsonUtil.decodeFromString(publishPO.getPath(), Map.class);
			String cloudId = map.get("cloudId");
			String appId = map.get("appId");
			String appMenuId = map.get("appMenuId");
			String appMenuId2 = map.get("appMenuId2");
			String publishFullPathName = getPublishFullPathName(cloudId, appId, appMenuId, appMenuId2);
			publishTarget.setPathName(publishFullPathName);
		} else if (1 == type) {
			QingCenterGroupVO qingCenterGroupVO = getAnalysisCenterDAO()
					.loadCenterGroupByPublishPath(publishPO.getPath());
			publishTarget.setPath(JsonUtil.encodeToString(qingCenterGroupVO));
		}
		return publishTarget;
	}

	/**
	 * Adds the name of each non-blank id followed by a slash, so the result ends in a slash, or is
	 * empty when every id is blank. Both menu names are looked up together with appId. Example:
	 * cloud and app ids set and both menus blank give "cloudName/appName/".
	 */
	private String getPublishFullPathName(String cloudId, String appId, String appMenuId, String appMenuId2) {
		String publishFullPathName = "";
		if (StringUtils.isNotBlank(cloudId)) {
			publishFullPathName += IntegratedHelperImpl.getCloudNameById(cloudId) + "/";
		}
		if (StringUtils.isNotBlank(appId)) {
			publishFullPathName += IntegratedHelperImpl.getAppNameById(appId) + "/";
		}
		if (StringUtils.isNotBlank(appMenuId)) {
			publishFullPathName += IntegratedHelperImpl.getAppMenuNameById(appId, appMenuId) + "/";
		}
		if (StringUtils.isNotBlank(appMenuId2)) {
			publishFullPathName += IntegratedHelperImpl.getAppMenuNameById(appId, appMenuId2) + "/";
		}
		return publishFullPathName;
	}

	/***
	 * 收集发布冲突
	 * 
	 * @param rptPublishImportConflictVOList
	 * @param extreportVO
	 * @param publishTarget
	 * @param publishName
	 * @param groupName
	 */
	public void collectPublishingConflicts(List<RptPublishImportConflictVO> rptPublishImportConflictVOList,
			ExtReportVO extreportVO, PublishTarget publishTarget, String publishName, String groupName) {
		int targetType = publishTarget.getTargetType();
		String importPath = publishTarget.getPath();
		RptPublishImportConflictVO rptPublishImportConflictVO = new RptPublishImportConflictVO();
		// Both branches fill the same fields and add exactly one entry to the caller's list; they
		// differ only in how the display path is built.
		if (0 == targetType) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = JsonUtil.decodeFromString(importPath, Map.class);
			String cloudId = map.get("cloudId");
			String appId = map.get("appId");
			String appMenuId = map.get("appMenuId");
			String appMenuId2 = map.get("appMenuId2");
			String publishFullPathName = getPublishFullPathName(cloudId, appId, appMenuId, appMenuId2);
			// Cuts at the last slash to drop the trailing one, so "cloudName/appName/" becomes
			// "cloudName/appName".
			int index = publishFullPathName.lastIndexOf('/');
			// The prefix is the localized message for key appMenu, followed by " : ".
			String publishPath = MserviceRptMessages.getMLS("appMenu", "应用菜单") + " : "
					+ publishFullPathName.substring(0, index);
			rptPublishImportConflictVO.setExtreportName(publishName);
			rptPublishImportConflictVO.setExtreportType(extreportVO.getExtRptType());
			rptPublishImportConflictVO.setPublishPath(publishPath);
			rptPublishImportConflictVO.setExtreportGroupName(groupName);
			rptPublishImportConflictVO.setExtrptName(extreportVO.getExtReportName());
			rptPublishImportConflictVOList.add(rptPublishImportConflictVO);
		} else if (1 == targetType) {
			QingCenterPathModel qingCenterPathModel = JsonUtil.decodeFromString(importPath,
					QingCenterPathModel.class);
			// Joins the non-null center names from level one to four. A slash goes after a name
			// only when the next level is non-null. Example: A, B, null, null gives "A/B", and A,
			// null, C, null gives "AC".
			String path = "";
			if (qingCenterPathModel.getCenterName1() != null) {
				path += qingCenterPathModel.getCenterName1();
				if (qingCenterPathModel.getCenterName2() != null) {
					path += '/';
				}
			}
			if (qingCenterPathModel.getCenterName2() != null) {
				path += qingCenterPathModel.getCenterName2();
				if (qingCenterPathModel.getCenterName3() != null) {
					path += '/';
				}
			}
			if (qingCenterPathModel.getCenterName3() != null) {
				path += qingCenterPathModel.getCenterName3();
				if (qingCenterPathModel.getCenterName4() != null) {
					path += '/';
				}
			}
			if (qingCenterPathModel.getCenterName4() != null) {
				path += qingCenterPathModel.getCenterName4();
			}
			// The prefix is the localized message for key qingAnalysisCenter, followed by " : ".
			String publishPath = MserviceRptMessages.getMLS("qingAnalysisCenter", "数据工作台阅览夹") + " : " + path;
			rptPublishImportConflictVO.setExtreportType(extreportVO.getExtRptType());
			rptPublishImportConflictVO.setPublishPath(publishPath);
			rptPublishImportConflictVO.setExtreportName(publishName);
			rptPublishImportConflictVO.setExtreportGroupName(groupName);
			rptPublishImportConflictVO.setExtrptName(extreportVO.getExtReportName());
			rptPublishImportConflictVOList.add(rptPublishImportConflictVO);
		}
	}

}
