/*
 * Re-creates the publish entries of one imported external report from its exported publish
 * objects. The entries are ordered so that parents come before children. Each entry gets a fresh
 * id, its permissions and target location are rebuilt, and it is saved through a publish manage
 * domain chosen by target type. Two maps, from exported id to new id and from exported id to saved
 * id, let later entries rewrite their parent path and last biztag. Name-duplicate failures are
 * added to the caller's conflict list instead of stopping the import. The DAO and the target
 * import/export domain are built lazily from the current context and executor.
 */
package kd.bos.mservice.extreport.imexport.importer.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.publish.PublishManageDomianFactory;
import com.dornemex.bos.qing.publish.domain.AbstractPublishManageDomain;
import com.dornemex.bos.qing.publish.exception.PublishException;
import com.dornemex.bos.qing.publish.exception.PublishNameDuplicateException;
import com.dornemex.bos.qing.publish.exception.PublishSameSourceNameDuplicateException;
import com.dornemex.bos.qing.publish.model.PermissionInfo;
import com.dornemex.bos.qing.publish.model.PermissionObject;
import com.dornemex.bos.qing.publish.model.PermissionTypeEnum;
import com.dornemex.bos.qing.publish.model.PublishOperPermissionsObject;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.model.PublishTarget;
import com.dornemex.bos.qing.publish.target.analysiscenter.dao.AnalysisCenterDAO;
import com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterGroupVO;
import com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterPathModel;
import com.dornemex.bos.qing.publish.util.PublishUtil;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.imexport.RptPublishTargetImexportDomain;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.publish.RptPublishImportConflictVO;
import kd.bos.mservice.extreport.imexport.model.publish.RptPublishObject;

/**
 * Holds the context, transaction manager and SQL executor shared by every helper it builds lazily,
 * so setters must run before the first lazy getter if they are to take effect there.
 */
public class RptPublishImporterDomain {
    protected QingContext qingContext;

    protected ITransactionManagement tx;

    protected IDBExcuter dbExcuter;

    private AnalysisCenterDAO analysisCenterDAO;

    private RptPublishTargetImexportDomain rptPublishTargetImexportDomain;

    /**
     * Built on first use from the current qingContext and dbExcuter; later calls to setQingContext
     * or setDbExcuter do not rebuild it.
     */
    private RptPublishTargetImexportDomain getRptPublishTargetImexportDomain() {
        if (rptPublishTargetImexportDomain == null) {
            rptPublishTargetImexportDomain = new RptPublishTargetImexportDomain(qingContext, dbExcuter);
        }
        return rptPublishTargetImexportDomain;
    }

    public QingContext getQingContext() {
        return qingContext;
    }

    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    public ITransactionManagement getTx() {
        return tx;
    }

    public void setTx(ITransactionManagement tx) {
        this.tx = tx;
    }

    public IDBExcuter getDbExcuter() {
        return dbExcuter;
    }

    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    public RptPublishImporterDomain(QingContext qingContext, ITransactionManagement tx,
                                    IDBExcuter dbExcuter) {
        this.qingContext = qingContext;
        this.tx = tx;
        this.dbExcuter = dbExcuter;
    }

    /**
     * Built on first use and then cached, so it keeps the context and executor present at that
     * first call.
     */
    private AnalysisCenterDAO getAnalysisCenterDAO() {
        if (analysisCenterDAO == null) {
            analysisCenterDAO = new AnalysisCenterDAO(qingContext, dbExcuter);
        }
        return analysisCenterDAO;
    }


    /**
     * Imports the publish objects stored under oldExtreportID in rptPublishObjectMap and attaches
     * them to the report in extreportVO. groupName is passed only to conflict collection.
     * Duplicate-name failures are collected. Any other exception from a save, a lookup or path
     * creation propagates and stops the remaining entries.
     */
    public void savePublishWithoutTx(ImExportExtReportVO imexportExtReportVO, List<RptPublishImportConflictVO> rptPublishImportConflictVOList,
                                   Map<String, List<RptPublishObject>> rptPublishObjectMap,
                                   String oldExtreportID, ExtReportVO extreportVO, String groupName)
            throws AbstractQingIntegratedException,
            SQLException, PublishException {
        // Overwrite is on only when the strategy equals the persisted form of the overwrite type;
        // a null or any other strategy keeps it off.
        boolean publishOverWrite = false;

        String publishStrategy = imexportExtReportVO.getPublishStrategy();
        if(publishStrategy!=null){
            if(ImExportExtReportVO.ImportStrategyType.overwrite.toPersistance().equals(publishStrategy)){
                publishOverWrite=true;
            }
        }

        // Maps each exported publish id to the id actually returned by the save, which child
        // entries use to rebuild their parent path.
        Map<String, String> overwriteFinalPublishIdMap = new HashMap<String, String>();

        Map<String, String> newPublishIdMap = new HashMap<String, String>(16);//老发布对象ID与新发布对象ID的的映射
        //获得publishObjects
        List<RptPublishObject> rptPublishObjects = rptPublishObjectMap.get(oldExtreportID);
        // A null list means the report was never published; an empty list just runs the loop zero
        // times.
        if(rptPublishObjects==null){ //报表没有发布信息
            return;
        }

        // Sorts the shared list in place by the length of the parent id path, ascending. A null
        // PublishPO or path counts as 0, so root entries come first. For example, paths of lengths
        // 0, 32 and 65 are saved in that order. This means a parent's saved id is already in
        // overwriteFinalPublishIdMap when its children are processed.
        Collections.sort(rptPublishObjects, new Comparator<RptPublishObject>() {
            @Override
            public int compare(RptPublishObject object1, RptPublishObject object2) {
                int object1Size=0;
                int object2Size=0;
                if(object1.getPublishPO()!=null && object1.getPublishPO().getParentPublishIdFullPath() != null){
                    object1Size = object1.getPublishPO().getParentPublishIdFullPath().length();
                }
                if(object2.getPublishPO() != null && object2.getPublishPO().getParentPublishIdFullPath() != null){
                    object2Size = object2.getPublishPO().getParentPublishIdFullPath().length();
                }

                return object1Size - object2Size;
            }

        });

        for(RptPublishObject rptPublishObject : rptPublishObjects){
            PublishPO publishPO = rptPublishObject.getPublishPO();
            //覆盖导入：修改为覆盖发布
            publishPO.setOverwrite(publishOverWrite);

            // Ties every imported entry to the new report's id rather than to the exported one.
            publishPO.setTagId(extreportVO.getExtReportID());

            String newPublishId = PublishUtil.getPublishId(dbExcuter.genUUID());
            String exportPublishId = publishPO.getId();

            // Recorded before the save, and even if the entry is later skipped, so a later entry's
            // lastBiztag can still resolve to this new id.
            newPublishIdMap.put(exportPublishId, newPublishId);
            publishPO.setId(newPublishId);

            //权限对象
            List<PermissionObject> permissionObjs = rptPublishObject.getPermissionObjs();
            // Permissions are built against the new id, so they match the id the entry is saved
            // under.
            List<PermissionInfo> permInfos = getPermInfos(permissionObjs, newPublishId);

            //发布目标对象
            PublishTarget publishTarget = rptPublishObject.getPublishTarget();

            //报表发布权限对象
            List<PublishOperPermissionsObject> publishOperPermissionsObjects = rptPublishObject.getPublishOperPermissionsObjects();
            // Last write wins if two operation-permission records share a type.
            Map<String, Integer> noOperValueMap = new HashMap<String, Integer>(16);
            if(publishOperPermissionsObjects != null){
                for(PublishOperPermissionsObject publishOperPermissionsObject :publishOperPermissionsObjects ){
                    noOperValueMap.put(publishOperPermissionsObject.getPublishOperPermissionsPO().getType(), publishOperPermissionsObject.getPublishOperPermissionsPO().getNoOperAuthValue());

                }

            }

            // Only target types 0 and 1 produce a PublishPO; other types skip the entry entirely.
            // The new id stays in newPublishIdMap and gets no saved-id entry.
            PublishPO newPublishPO = loadNewPublishPO(publishTarget);

            if(newPublishPO == null){
                continue;
            }

            newPublishPO.setCreatorId(qingContext.getUserId());
            newPublishPO.setCreateTime(new Date());
            newPublishPO.setUpdateTime(new Date());
            // Always saves the current analysis state as the schema, whatever the exported entry
            // had.
            newPublishPO.setSchemaId("currentAnalysisState");

            newPublishPO.setImport(true);
            newPublishPO.setTagId(publishPO.getTagId());

            newPublishPO.setTimingPush(false);
            newPublishPO.setId(newPublishId);
            newPublishPO.setOverwrite(publishPO.isOverwrite());
            // Only the permissions built by getPermInfos are applied; any existing permissions are
            // not merged.
            newPublishPO.setAddOldPermission(false);
            newPublishPO.setPublishTargetType(publishTarget.getTargetType());
            newPublishPO.setCanAnalysis(publishPO.isCanAnalysis());
            newPublishPO.setCarryData(publishPO.isCarryData());
            newPublishPO.setName(publishPO.getName());
            newPublishPO.setPublishSourceType(publishPO.getPublishSourceType());
            newPublishPO.setFailedUserIds(publishPO.getFailedUserIds());
            newPublishPO.setNoOperValueMap(noOperValueMap);

            // Parent paths are rebuilt only for non-overwrite imports. Each old parent id is
            // replaced by its saved id, and parents that were never saved (skipped, conflicting,
            // or not in this import) are dropped. For example, old path "a,b" where only a was
            // saved as x becomes "x".
            if(!publishPO.isOverwrite() && publishPO.getParentPublishIdFullPath() != null){
                String[] oldParentPublishIds = publishPO.getParentPublishIdFullPath().split(",");
                List<String> newParentPublishIdFullPath = new ArrayList<String>(oldParentPublishIds.length);

                for (String oldParentPublishId:oldParentPublishIds){
                    if(overwriteFinalPublishIdMap.get(oldParentPublishId) != null){
                        newParentPublishIdFullPath.add(overwriteFinalPublishIdMap.get(oldParentPublishId));

                    }
                }
                newPublishPO.setParentPublishIdFullPath(StringUtils.join(newParentPublishIdFullPath.toArray(), ','));
            }

            // If the last biztag is recognised as a publish id, it is remapped through
            // newPublishIdMap. That lookup is null when that publish has not been processed yet in
            // this order. Otherwise the report id from the import VO is used.
            if(publishPO.getLastBiztag() != null){
                newPublishPO.setLastBiztag(PublishUtil.isPublish(publishPO.getLastBiztag()) ?
                        newPublishIdMap.get(publishPO.getLastBiztag()): imexportExtReportVO.getExtreportID());
            }

            // The factory result may be null, in which case nothing is saved and no saved-id entry
            // is recorded for this export id.
            AbstractPublishManageDomain publishManageDomain = PublishManageDomianFactory.getPublishManageDomian(
                    publishTarget.getTargetType(), qingContext, tx, dbExcuter, null);

            try {
                if(publishManageDomain != null){
                    String finalPublishId = publishManageDomain.savePublishInfoNotTx(null, newPublishPO, permInfos,
                            null, null, null,null);

                    // The saved id can differ from newPublishId, for example when an overwrite
                    // resolves to an existing entry, so children must use this one.
                    overwriteFinalPublishIdMap.put(exportPublishId, finalPublishId);
                }

            } catch (PublishNameDuplicateException e) {
                getRptPublishTargetImexportDomain().collectPublishingConflicts(rptPublishImportConflictVOList, extreportVO, publishTarget, publishPO.getName(), groupName);
            } catch (PublishSameSourceNameDuplicateException e) {
                getRptPublishTargetImexportDomain().collectPublishingConflicts(rptPublishImportConflictVOList, extreportVO, publishTarget, publishPO.getName(), groupName);
            }
        }
    }



    /**
     * 加载新的发布对象
     * @param publishTarget 发布目标对象
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    private PublishPO loadNewPublishPO(PublishTarget publishTarget)
            throws AbstractQingIntegratedException,
            SQLException {
        // Type 0 uses the exported path unchanged. Type 1 treats the path as JSON naming up to
        // four analysis-center levels and resolves it to a relation id for the current user.
        int targetType = publishTarget.getTargetType();
        if (0 == targetType) {
            PublishPO publishPO = new PublishPO();
            publishPO.setPath(publishTarget.getPath());
            return publishPO;
        } else if (1 == targetType) {

            String userId = qingContext.getUserId();
            QingCenterPathModel qingCenterPathModel = (QingCenterPathModel) JsonUtil.decodeFromString(publishTarget.getPath(), QingCenterPathModel.class);
            String centerName1 = qingCenterPathModel.getCenterName1();
            String centerName2 = qingCenterPathModel.getCenterName2();
            String centerName3 = qingCenterPathModel.getCenterName3();
            String centerName4 = qingCenterPathModel.getCenterName4();
            // Looks up an existing relation for the full four-name path owned by the current user;
            // null means the directory chain must be created.
            String relationId = getAnalysisCenterDAO().findPublishPathByNames(centerName1, centerName2, centerName3, centerName4, userId);
            // Creates the levels top-down, reusing one group VO. Each save's id is set as the
            // parent level id of the next, and a level is created only if every level above it has
            // a name. For example, names A, B and null create two levels.
            if (relationId == null) { //新建分析中心的目录

                QingCenterGroupVO centerInfo = new QingCenterGroupVO();
                centerInfo.setName(centerName1);
                String centerId1 = null;
                String centerId2 = null;
                String centerId3 = null;
                String centerId4 = null;
                centerId1 = getAnalysisCenterDAO().saveCenterName1(centerInfo, userId);
                if (centerName2 != null) {
                    centerInfo.setLevelId1(centerId1);
                    centerInfo.setName(centerName2);
                    centerId2 = getAnalysisCenterDAO().saveCenterName2(centerInfo, userId);
                    if (centerName3 != null) {
                        centerInfo.setLevelId2(centerId2);
                        centerInfo.setName(centerName3);
                        centerId3 = getAnalysisCenterDAO().saveCenterName3(centerInfo, userId);
                        if (centerName4 != null) {
                            centerInfo.setLevelId3(centerId3);
                            centerInfo.setName(centerName4);
                            centerId4 = getAnalysisCenterDAO().saveCenterName4(centerInfo, userId);
                        }
                    }
                }

                // The relation id is read from the same group VO after the saves, so it reflects
                // the deepest level that was created.
                relationId = centerInfo.getRelationId();

            }
            PublishPO publishPO = new PublishPO();
            publishPO.setPath(relationId);
            return publishPO;
        } else {
            return null;
        }

    }

    /**
     * 获得导入的权限信息
     *
     * @param permissionObjs
     * @param newPublishId
     * @return
     * @throws IntegratedRuntimeException
     */
    private List<PermissionInfo> getPermInfos(List<PermissionObject> permissionObjs,
                                              String newPublishId) throws IntegratedRuntimeException {
        // Converts exported permissions into new records bound to newPublishId, each with a fresh
        // UUID and the current time. Roles are stored with type 1 and users with type 0. A viewer
        // whose role or user name no longer resolves in this environment is dropped, as is any
        // other permission type. A null input yields an empty list. Each PermissionObject is
        // expected to carry a non-null PermissionInfo.
        List<PermissionInfo> permInfos = new ArrayList<PermissionInfo>(10);
        if (permissionObjs != null) {
            for (PermissionObject permissionObj : permissionObjs) {
                PermissionInfo permissionInfo = permissionObj.getPermissionInfo();
                String viewId = permissionInfo.getViewerId();
                if (permissionInfo.getType() == PermissionTypeEnum.role.getType()
                        && IntegratedHelper.getRoleName(viewId) != null) { // 角色
                    PermissionInfo rolePermissionInfo = new PermissionInfo();
                    String roleUuid = dbExcuter.genUUID();
                    rolePermissionInfo.setCreateTime(new Date());
                    rolePermissionInfo.setId(roleUuid);
                    rolePermissionInfo.setPublishId(newPublishId);
                    rolePermissionInfo
                            .setType(1);
                    rolePermissionInfo.setViewerId(viewId);
                    permInfos.add(rolePermissionInfo);
                } else if (permissionInfo.getType() == PermissionTypeEnum.user.getType()
                        && IntegratedHelper.getUserName(viewId) != null) {// 用户
                    PermissionInfo userPermissionInfo = new PermissionInfo();
                    String userUuid = dbExcuter.genUUID();
                    userPermissionInfo.setCreateTime(new Date());
                    userPermissionInfo.setId(userUuid);
                    userPermissionInfo.setPublishId(newPublishId);
                    userPermissionInfo.setType(0);
                    userPermissionInfo.setViewerId(viewId);
                    permInfos.add(userPermissionInfo);
                }
            }
        }
        return permInfos;
    }

}
