/*
 * For every report being exported, gathers each publish record the current user can load for it.
 * It bundles that record with its permissions, operation permissions and publish target into an
 * export object. The input list comes from ExportExtReportDomain.collectExtReportObjsAndResources,
 * whose objects carry the report ID read here. DAOs and the target domain are created on first use
 * and then reused.
 */
package kd.bos.mservice.extreport.imexport.exporter.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.dao.PublishInfoDao;
import com.dornemex.bos.qing.publish.dao.PublishOperPermissionsDao;
import com.dornemex.bos.qing.publish.dao.PublishPermissionDao;
import com.dornemex.bos.qing.publish.model.PermissionInfo;
import com.dornemex.bos.qing.publish.model.PublishOperPermissionsPO;
import com.dornemex.bos.qing.publish.model.PublishPO;

import java.sql.SQLException;
import java.util.List;

import kd.bos.mservice.extreport.imexport.RptPublishTargetImexportDomain;
import kd.bos.mservice.extreport.imexport.model.extreport.ExtReportObject;
import kd.bos.mservice.extreport.imexport.model.publish.RptPublishObject;
import kd.bos.mservice.extreport.imexport.util.ImExportUtil;

public class ExportRptPublishDomain {
    private IDBExcuter dbExcuter;
    private QingContext qingContext;
    private PublishInfoDao publishInfoDao;
    private PublishPermissionDao publishPermissionDao;
    private PublishOperPermissionsDao publishOperPermissionsDao;
    /**
     * Built on first use from the same context and executor as the DAOs.
     */
    private RptPublishTargetImexportDomain rptPublishTargetImexportDomain;

    private RptPublishTargetImexportDomain getRptPublishTargetImexportDomain(){
        if(rptPublishTargetImexportDomain == null){
            rptPublishTargetImexportDomain = new RptPublishTargetImexportDomain(qingContext,dbExcuter);
        }
        return rptPublishTargetImexportDomain;
    }

    public ExportRptPublishDomain(IDBExcuter dbExcuter,QingContext qingContext){
        this.dbExcuter = dbExcuter;
        this.qingContext = qingContext;
    }

    private PublishInfoDao getPublishInfoDao(){
        if(publishInfoDao == null){
            publishInfoDao = new PublishInfoDao(dbExcuter);
        }
        return publishInfoDao;
    }

    private PublishPermissionDao getPublishPermissionDao(){
        if(publishPermissionDao == null){
            publishPermissionDao = new PublishPermissionDao(dbExcuter);
        }
        return publishPermissionDao;
    }

    private PublishOperPermissionsDao getPublishOperPermissionsDao(){
        if(publishOperPermissionsDao == null){
            publishOperPermissionsDao = new PublishOperPermissionsDao(dbExcuter);
        }
        return publishOperPermissionsDao;
    }

    /**
     * Appends to the caller's list. A report with no publish records adds nothing, and an empty
     * input adds nothing.
     */
    public void collectRptPublishObjects(List<RptPublishObject> rptPublishObjects,List<ExtReportObject> extReportObjects)
            throws AbstractQingIntegratedException,SQLException {
        for(ExtReportObject extReportObject : extReportObjects){
            String extreportID = extReportObject.getImExportExtReportVO().getExtreportID();
            // Publish records are looked up by report ID together with the current user's ID.
            List<PublishPO> publishPOS = getPublishInfoDao().loadPublishInfoByTagId(extreportID,qingContext.getUserId());
            for(PublishPO publishPO : publishPOS){
                RptPublishObject rptPublishObject = new RptPublishObject();
                rptPublishObject.setPublishPO(publishPO);
                // Permissions and operation permissions are both keyed by the publish record's own
                // ID, not the report ID, and are converted into export objects before being
                // stored.
                List<PermissionInfo> permissionInfos = getPublishPermissionDao().loadPublishPermissionInfo(publishPO.getId());
                rptPublishObject.setPermissionObjs(ImExportUtil.getPermissionObjs(permissionInfos));
                List<PublishOperPermissionsPO> publishOperPermissionsPOS = getPublishOperPermissionsDao().loadPubOperByPubId(publishPO.getId());
                rptPublishObject.setPublishOperPermissionsObjects(ImExportUtil.getPublishOperObjs(publishOperPermissionsPOS));
                rptPublishObject.setPublishTarget(getRptPublishTargetImexportDomain().toPublishTarget(publishPO));
                // One export object is added per publish record, so a report published several
                // times yields several objects.
                rptPublishObjects.add(rptPublishObject);
            }
        }
    }
}
