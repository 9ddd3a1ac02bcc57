/*
 * Serves the external report designer: it reads stored report content and metadata, saves reports,
 * lists reports and report groups, and works out a report's publish-based permissions for the
 * current user. The context, transaction manager, DB executor and schedule engine come in through
 * setters, and every DAO and helper domain is built lazily from them on first use. Call the
 * setters before any other method, because a cached helper keeps the values it was built with and
 * is never rebuilt. Failures in the path-based content lookup and in the permission lookup are
 * logged and swallowed, so callers get null or a deny-by-default result instead.
 */
package kd.bos.mservice.extreport.designer.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportBO;
import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportGroupsVO;
import com.dornemex.bos.extreport.manage.model.ExtReportPermVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.extreport.manage.model.ExtReportsVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.model.PublishOperTypeEnum;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportGroupDaoImpl;
import kd.bos.mservice.extreport.manage.domain.ExtReportGroupDomain;
import kd.bos.mservice.extreport.manage.domain.ExtReportManageDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.model.ExtReportPO;
import kd.bos.mservice.extreport.runtime.constant.ExtReportOperCodeEnum;

public class ExtReportDomain {
	private QingContext qingContext;
	private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    /**
     * Passed to both the manage domain and the group domain when they are first created.
     */
    protected IScheduleEngine scheduleEngine;
    
    /**
     * Each of these stays null until its getter runs, and is then reused for the life of this
     * object.
     */
    private ExtReportContentDaoImpl extReportContentDao;
    private IExtReportDao extReportDao;
  	private IExtReportGroupDao extreportGroupDao;
    private ExtReportManageDomain extReportManageDomain;
    private ExtReportGroupDomain extReportGroupDomain;
    private CommonPublishDomain commonPublishDomain;
    
    private CommonPublishDomain getCommonPublishDomain() {
        if (commonPublishDomain == null){
            commonPublishDomain = new CommonPublishDomain(qingContext, tx, dbExcuter);
        }
        return commonPublishDomain;
    }
    
	private ExtReportManageDomain getExtReportManageDomain() {
        if (extReportManageDomain == null) {
        	extReportManageDomain = new ExtReportManageDomain(qingContext, tx, dbExcuter, scheduleEngine);
        }
        return extReportManageDomain;
    }
	
	private ExtReportGroupDomain getExtReportGroupDomain() {
        if (extReportGroupDomain == null) {
        	extReportGroupDomain = new ExtReportGroupDomain(qingContext, tx, dbExcuter);
        	// The group domain gets the engine through a setter, and only once at creation, so a
        	// later setScheduleEngine call does not reach an existing instance.
        	extReportGroupDomain.setScheduleEngine(scheduleEngine);
        }
        return extReportGroupDomain;
    }
	
	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}
	
	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}
	
	public void setTx(ITransactionManagement tx) {
		this.tx = tx;
	}
	
	public void setScheduleEngine(IScheduleEngine scheduleEngine) {
		this.scheduleEngine = scheduleEngine;
	}
	
	private IExtReportDao getExtReportDao() {
        if (extReportDao == null) {
        	extReportDao = new ExtReportDaoImpl(dbExcuter);
        }
        return extReportDao;
    }
    
    private ExtReportContentDaoImpl getExtReportContentDao() {
        if (extReportContentDao == null) {
            extReportContentDao = new ExtReportContentDaoImpl(dbExcuter);
        }
        return extReportContentDao;
    }
    
    private IExtReportGroupDao getExtReportGroupDao() {
        if (extreportGroupDao == null) {
        	extreportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
        }
        return extreportGroupDao;
    }
    
    /**
     * Loads the raw stored content bytes for the given report id, with no permission check here.
     */
    public byte[] findReportContentByUuid(String extreportId) throws AbstractQingIntegratedException, SQLException {
        return getExtReportContentDao().loadExtReportContent(extreportId);
    }
    
    /**
     * 内置报表不能替换，非内置报表直接进行替换
     * @param sourceReportUUID
     * @param targetReportUUID
     * @param pathAlias
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public byte[] findReportContentByPath(String sourceReportUUID, String targetReportUUID, String pathAlias) throws AbstractQingIntegratedException, SQLException {
    	// Resolution order: with a blank source id, the target's content is loaded directly.
    	// Otherwise the source is loaded and the target is looked up under the source's creator.
    	// If the target is found, its content is used unless the creator is the preset user and
    	// the current user lacks preset management permission. Example: the source is owned by the
    	// preset user, the target exists, and the caller has no permission, so content stays null
    	// and the path fallback runs.
    	byte[] content = null;
    	ExtReportVO sourceReport = null;
    	// Both values are computed up front, even on paths that never use them.
    	String systemUserId = IntegratedHelper.getPresetUserId();
    	boolean currentUserPerm = IntegratedHelper.checkExtReportPresetManagePermission(qingContext);
    	try {
	    	if (StringUtils.isBlank(sourceReportUUID)) {
	    	 // 不存在，查询目标报表
	    		content = getExtReportContentDao().loadExtReportContent(targetReportUUID);
	    	} else {
	    		sourceReport = getExtReportDao().loadExtReportByID(sourceReportUUID);
				if (StringUtils.isNotBlank(targetReportUUID)) {
					// 查询目标用户有没该报表-可能有相同内容报表，但没有找到合适非内置
					ExtReportVO targetReport = getExtReportDao().loadExtReportByID(targetReportUUID, sourceReport.getCreatorId());
					if (targetReport != null) {
						String creatorId = sourceReport.getCreatorId();
						
						// 系统用户
						if (systemUserId.equals(creatorId)) {
							// 当前用户有权限
							if (currentUserPerm) {
								content = getExtReportContentDao().loadExtReportContent(targetReportUUID);
							}
						// 非系统用户
						} else {
							content = getExtReportContentDao().loadExtReportContent(targetReportUUID);
						}
					}
				}
	    	}
	    	
	    	// 根据路径查询
	    	if (content == null && sourceReport != null) {
	    		// Fallback: pathAlias is resolved to a report id among the source creator's
	    		// reports, and that report's content is returned.
	    		String extReportId = getExtReportDao().getReportIdByCreatorAndPath(pathAlias, sourceReport.getCreatorId());
	    		content = getExtReportContentDao().loadExtReportContent(extReportId);
	    	}
    	} catch (Exception e) {
			LogUtil.error("查询目标报表异常", e);
		}
    	// Null means no match, and also any exception caught above, so callers cannot tell the two
    	// apart.
    	return content;
    }
    
    public ExtReportVO findReportInfoByUuid(String extreportId) throws AbstractQingIntegratedException, SQLException {
        return getExtReportDao().loadExtReportByID(extreportId);
    }
    
    public boolean checkNameExist(String extReportID, String extReportGroupID, String extReportName) throws AbstractQingIntegratedException, SQLException {
        // The check is scoped to the current user. The DAO takes the name before the group id,
        // unlike this method's parameters.
        return getExtReportDao().checkNameExist(extReportID, extReportName, extReportGroupID, qingContext.getUserId());
    }

    /**
     * 报表的保存，更新报表信息和报表文件。
     *
     * @param extReportBO
     * @throws ExtReportManagementException
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public String saveReportData(ExtReportBO extReportBO) throws ExtReportManagementException, AbstractQingIntegratedException, SQLException{
		
        // userID may be replaced below, so the save is recorded under the preset user whenever the
        // target group is preset.
        String userID = qingContext.getUserId();
        Date date = new Date();

        ExtReportVO reportVO = extReportBO.getExtReportVO();
        ExtReportPO extreportPO = new ExtReportPO();
        extreportPO.setExtReportGroupID(reportVO.getExtReportGroupID());
        extreportPO.setExtReportID(reportVO.getExtReportID());
        extreportPO.setExtReportName(reportVO.getExtReportName());
        extreportPO.setDescription(reportVO.getDescription());
        extreportPO.setUpdateTime(date);

        // The group is looked up with the caller's id, and its preset flag decides the creator.
        ExtReportGroupVO extReportGroupVO = getExtReportGroupDao().loadExtReportGroupByGroupId(reportVO.getExtReportGroupID(), userID);
        if (extReportGroupVO.isPreset()) {
            extreportPO.setCreatorID(IntegratedHelper.getPresetUserId());
            userID = IntegratedHelper.getPresetUserId();
        } else {
            extreportPO.setCreatorID(userID);
        }

        extreportPO.setCreateTime(date);

        extreportPO.setTemplateType(reportVO.getTemplateType());
        
        byte[] datas = extReportBO.getData();

        // The save receives the VO, the raw file bytes and the possibly replaced user id.
        getExtReportManageDomain().saveOrUpdate(reportVO, datas, userID);
        
        // The id is read from the VO after the save call.
        return reportVO.getExtReportID();
    }
    
    public ExtReportsVO findReportInfosByGroupId(String reportGroupId) throws AbstractQingIntegratedException, SQLException{
        // The DAO takes a list of group ids, so the single id is wrapped.
        ArrayList<String> reportGroupIds = new ArrayList<String>();
        reportGroupIds.add(reportGroupId);
        // Users with preset management permission also get the preset reports of the group through
        // the union query.
        boolean bPresetManagePerm = getExtReportGroupDomain().checkPresetManagePermission();
        List<ExtReportVO> result;
        if (bPresetManagePerm) {
            result = getExtReportDao().listExtReportsUnionPreset(reportGroupIds, qingContext.getUserId());
        } else {
            result = getExtReportDao().listExtReports(reportGroupIds, qingContext.getUserId());
        }
        // 过滤类型不为0的报表
        Iterator<ExtReportVO> iterator = result.iterator();
        // Only reports whose type equals "0" are kept, and a null type is removed too. Removal
        // goes through the iterator so the list can be changed while it is walked.
        while (iterator.hasNext()) {
        	ExtReportVO extReportVO = iterator.next();
        	if (!"0".equals(extReportVO.getExtRptType())) {
        		iterator.remove();
        	}
        }
        return new ExtReportsVO(result);      
    }
    
    public ExtReportGroupsVO findReportGroupInfos() throws AbstractQingIntegratedException, SQLException {
        // Only groups visible to the current user are listed.
        List<ExtReportGroupVO> result = getExtReportGroupDao().listExtReportGroup(qingContext.getUserId());
        return new ExtReportGroupsVO(result);
    }
    
    public ExtReportGroupsVO findPresetReportGroupInfos() throws AbstractQingIntegratedException, SQLException {
        // Preset groups are listed without any user filter.
        List<ExtReportGroupVO> result = getExtReportGroupDao().listPresetExtReportGroup();
        return new ExtReportGroupsVO(result);
    }
    
    public HashMap<String, String> getBillModelTypeMap(List<String> fidList) {
    	HashMap<String, String> map = getExtReportDao().getBillModelTypeMap(fidList);
    	return map;
    }
    
    /**
     * 查询报表的发布及打印、导出、保存快照权限
     *
     * @param reportUuid  报表id
     * @return 报表的权限信息
     */
    
    public ExtReportPermVO findReportPermissions(String reportUuid) {
    	// Print and export start denied. The save-snapshot flag keeps whatever value a new VO
    	// holds.
    	ExtReportPermVO extReportPermVO = new ExtReportPermVO();
		extReportPermVO.setPublished(false);
		extReportPermVO.setPrintPermitted(false);
		extReportPermVO.setExportPermitted(false);
    	try {
	        // The null second argument loads every publish record of the report.
	        List<PublishPO> publishPOList = getCommonPublishDomain().loadPublishInfos(reportUuid, null);
	        // Published becomes true as soon as any record exists, even if the user has rights on
	        // none of them.
	        if (CollectionUtils.isNotEmpty(publishPOList)) {
				extReportPermVO.setPublished(true);
				for (PublishPO publishPO : publishPOList) {
					// Records the user has no right to are skipped and grant nothing.
					boolean hasRight = getCommonPublishDomain().checkPublishAuthRight(publishPO);
					if (hasRight) {
						// The map holds, per operation type, a value for the operations withheld
						// on this publish. A missing entry for the report type means nothing is
						// withheld.
						Map<String, Integer> noOperValueMap = getCommonPublishDomain().loadPublishOperList(publishPO.getId(), null, true, false);
						Integer noOperAuthValue = noOperValueMap.get(PublishOperTypeEnum.QING_RPT.getType());
						// Example: record A withholds only export, so print and snapshot are
						// granted. Record B has no entry, so everything is granted and the loop
						// stops.
						if (noOperAuthValue == null) {
							extReportPermVO.setPrintPermitted(true);
							extReportPermVO.setExportPermitted(true);
							extReportPermVO.setSaveSnapshotPermitted(true);
							break;
						} else {
							// A flag not present in the withheld value grants that operation.
							// Grants from separate records add up and are never revoked.
							if (!ExtReportOperCodeEnum.hasExportPermission(noOperAuthValue)) {
								extReportPermVO.setExportPermitted(true);
							}
							if (!ExtReportOperCodeEnum.hasPrintPermission(noOperAuthValue)) {
								extReportPermVO.setPrintPermitted(true);
							}
							if (!ExtReportOperCodeEnum.hasSaveSnapshotPermission(noOperAuthValue)) {
								extReportPermVO.setSaveSnapshotPermitted(true);
							}
						}
					}
					
					// Once all three operations are granted, the remaining records are not
					// checked.
					if (extReportPermVO.isExportPermitted() && extReportPermVO.isPrintPermitted() && extReportPermVO.isSaveSnapshotPermitted()) {
						break;
					}
				}
	        }
    	} catch (Exception e) {
			// On any exception, the flags set before the failure are returned as they are.
			LogUtil.error("查询报表权限异常", e);
		}
        return extReportPermVO;
    }
    
    public ExtReportVO loadExtReportInfoByNameAndGroupName(String extreportName,
			String extreportGroupName, String userID) throws AbstractQingIntegratedException, SQLException {
		// Unlike most lookups here, the caller supplies the user id instead of reading it from the
		// context.
		return getExtReportDao().loadExtReportInfoByNameAndGroupName(extreportName, extreportGroupName, userID);
	}
}
