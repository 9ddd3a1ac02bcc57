/*
 * Stores, copies, moves and deletes extended reports, and rewrites the packed workbook content so
 * that embedded dataset, sub-report and image references point at rows that exist for the target
 * user. Each data-access object and helper is built lazily by its getter and cached on the
 * instance, and all of them share the one dbExcuter passed to the constructor.
 * saveContentWithoutTX unpacks the Book, visits its datasets, related reports and images through
 * ExtReportImExportUtil callbacks, rebuilds the reference rows, then repacks and stores the
 * content. During a copy it recursively copies referenced datasets and reports through
 * ExtReportDomainFactory, sharing the VO's idMapped map and cicleList across levels so nothing is
 * copied twice or followed round a loop. The process* methods and fixReport rewrite a Book's
 * references by looking them up or by using caller-supplied old-to-new ID maps.
 */
package kd.bos.mservice.extreport.manage.domain;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.extreport.manage.model.MoveStrategyType;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.common.namespace.NameSpace;
import com.dornemex.bos.qing.common.ref.ISwitchPathAndIdHandler;
import com.dornemex.bos.qing.common.ref.model.PathModel;
import com.dornemex.bos.qing.dashboard.reference.ExtreportAppSwitchPathAndIdHandler;
import com.dornemex.bos.qing.extreport.dao.ExtRptRefPO;
import com.dornemex.bos.qing.publish.dao.PublishInfoDao;
import com.dornemex.bos.qing.publish.dao.PublishOperPermissionsDao;
import com.dornemex.bos.qing.publish.dao.PublishPermissionDao;
import com.dornemex.bos.qing.publish.domain.AbstractPublishManageDomain;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.exception.PublishException;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.model.PublishSourceEnum;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.dataset.DataFromDataset;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ReferredImageModel;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.imexport.model.ref.ExtRptRefEnum;
import kd.bos.mservice.extreport.imexport.model.ref.ExtRptReference;
import kd.bos.mservice.extreport.imexport.util.ExtReportImExportUtil;
import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportContentDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.exception.ExtReportNameDuplicateException;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.manage.model.ExtReportPO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;
import kd.bos.mservice.extreport.runtime.exception.ExtReportNotExistsException;

public class ExtReportManageDomain extends AbstractManageDomain implements IExtReportDomain
{

    /**
     * Passed on to every domain created by ExtReportDomainFactory during a recursive copy, and to
     * publish deletion, so nested work uses the same scheduler.
     */
    private IScheduleEngine scheduleEngine;

    /**
     * These fields are null until their getter runs; read them only through the getters below,
     * which create each one on first use against dbExcuter.
     */
    private IExtReportDao extreportDao;
    private IExtReportContentDao extReportContentDao;
    private DataSetDaoImpl dataSetDao;
    private PublishInfoDao publishInfoDao;
    private CommonPublishDomain commonPublishDomain;
    private PublishPermissionDao publishPermissionDao;
    private PublishOperPermissionsDao publishOperPermissionsDao;

    /**
     * Built on first use from the same context, transaction and executor; it rewrites persisted
     * path references to IDs and back.
     */
    private ISwitchPathAndIdHandler switchPathAndIdHandler;

    /**
     * Only the scheduler is stored here; the context, transaction and executor go to the base
     * class and are later reused by the lazy getters.
     */
    public ExtReportManageDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter,
            IScheduleEngine scheduleEngine)
    {
        super(qingContext, tx, dbExcuter);
        this.scheduleEngine = scheduleEngine;
    }

    /**
     * Creates the DAO on the first call and hands back the same instance afterwards, so every
     * method on this object works through one DAO.
     */
    private IExtReportDao getExtReportDao()
    {
        if (extreportDao == null)
        {
            extreportDao = new ExtReportDaoImpl(dbExcuter);
        }
        return extreportDao;
    }

    private IExtReportContentDao getExtReportContentDao()
    {
        if (extReportContentDao == null)
        {
            extReportContentDao = new ExtReportContentDaoImpl(dbExcuter);
        }
        return extReportContentDao;
    }

    private IDataSetDao getDataSetDao()
    {
        if (dataSetDao == null)
        {
            dataSetDao = new DataSetDaoImpl(dbExcuter);
        }
        return dataSetDao;
    }

    private PublishInfoDao getPublishInfoDao()
    {
        if (publishInfoDao == null)
        {
            publishInfoDao = new PublishInfoDao(dbExcuter);
        }
        return publishInfoDao;
    }
    
    /**
     * Unlike the plain DAOs, this handler is given the context and transaction as well as the
     * executor.
     */
    private ISwitchPathAndIdHandler getSwitchPathAndIdHandler()
    {
        if(switchPathAndIdHandler == null)
        {
            switchPathAndIdHandler = new ExtreportAppSwitchPathAndIdHandler(qingContext, tx, dbExcuter);
        }
        return switchPathAndIdHandler;
    }
    
    private CommonPublishDomain getCommonPublishDomain()
    {
        if (commonPublishDomain == null)
        {
            commonPublishDomain = new CommonPublishDomain(qingContext, tx, dbExcuter);            
        }
        return commonPublishDomain;
    }

    private PublishPermissionDao getPublishPermissionDao()
    {
        if (publishPermissionDao == null)
        {
            publishPermissionDao = new PublishPermissionDao(dbExcuter);
        }
        return publishPermissionDao;
    }

    private PublishOperPermissionsDao getPublishOperPermissionsDao()
    {
        if (publishOperPermissionsDao == null)
        {
            publishOperPermissionsDao = new PublishOperPermissionsDao(dbExcuter);
        }
        return publishOperPermissionsDao;
    }
    
    /**
     * A blank ID returns null without a query, which lets callers treat a blank ID as a new
     * report; any non-blank ID that cannot be loaded ends in ExtReportNotExistsException with a
     * localized message.
     */
    private ExtReportVO checkExtReportExist(String extReportID, String userID) throws AbstractQingException,
        SQLException
    {
        if (StringUtils.isBlank(extReportID))
        {
            return null;
        }
        ExtReportVO extReportVO = getExtReportDao().loadExtReportByID(extReportID, userID);
        // When the user has no such report but the context holds preset-report management
        // permission, the same ID is looked up again under the preset user, so preset reports
        // count as existing for that user.
        if (extReportVO == null && IntegratedHelper.checkExtReportPresetManagePermission(qingContext))
        {
            //读取预制用户
            extReportVO = getExtReportDao().loadExtReportByID(extReportID, IntegratedHelper.getPresetUserId());
        }
        if (extReportVO == null)
        {
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
                "theLightReportDoesNotExist", "该报表不存在或已被删除。");
            throw new ExtReportNotExistsException(msg);
        }
        return extReportVO;
    }

    /**
     * Writes the info row and reports the outcome back through extreportVO: the ID from the DAO,
     * template type, modify time and, for a report whose ID was blank on entry, creation time and
     * creator.
     */
    @Override
    protected void saveOrUpdateInfoWithoutTx(ExtReportGroupVO extReportGroupVO, ExtReportVO extreportVO, String userID)
            throws ExtReportNameDuplicateException, AbstractQingIntegratedException, SQLException
    {
        Date currentTime = new Date();
        ExtReportPO extreportPO = new ExtReportPO();
        String extreportID = extreportVO.getExtReportID();
        extreportPO.setExtReportID(extreportID);
        extreportPO.setExtReportName(extreportVO.getExtReportName());
        extreportPO.setExtReportGroupID(extreportVO.getExtReportGroupID());
        extreportPO.setDescription(extreportVO.getDescription());
        extreportPO.setUpdateTime(currentTime);
        // Every save through this path stores template type "0"; the value is copied back onto the
        // VO after the save.
        extreportPO.setTemplateType("0");

        // The ID returned by the DAO is written back to the VO, so callers read the stored ID from
        // the VO rather than from what they passed in.
        String newExtreportID = getExtReportDao().saveOrUpdate(extreportPO, userID);
        extreportVO.setTemplateType(extreportPO.getTemplateType());
        extreportVO.setExtReportID(newExtreportID);

        // Tests the ID captured before the save, not the returned one, so creation time and
        // creator are set only when the report arrived without an ID.
        if (StringUtils.isBlank(extreportID))
        {
            extreportVO.setCreateTime(currentTime.getTime());
            extreportVO.setCreatorId(userID);
        }
        extreportVO.setModifyTime(currentTime.getTime());

        // Runs after the ID is known, so references that other items saved as a group path plus
        // report name can now be bound to this report's ID.
        updateRefToInfoFullPathToID(extreportVO, extReportGroupVO, userID, ExtRptTypeEnum.EXT_REPORT);
    }
    
    /**
     * Rebuilds every reference row of the report from its content and stores the rewritten
     * content; ownerUserID selects the old rows to drop, toUserID owns the rebuilt rows and the
     * lookups. In copy mode the VO's idMapped, cicleList and level fields are read and changed,
     * and nested copies re-enter this method through copy.
     */
    @Override
    protected void saveContentWithoutTX(final ExtReportVO extreportVO, byte[] content, final String ownerUserID,
            final String toUserID) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
        final String extReportID = extreportVO.getExtReportID();

        // 重建引用关系
        final List<ExtRptRefPO> extRefs = getExtRptRefDao().loadRefListByRefFromId(extReportID,
                ExtRptTypeEnum.IMAGE, ownerUserID);
        // Keyed by the embed UID of the image inside the book; rows with an empty full path are
        // left out, so those images fall back to their file name later.
        final Map<String, String> imageFullPathMap = new HashMap<String, String>(16);
        for (ExtRptRefPO extRef : extRefs) {
            if (StringUtils.isNotEmpty(extRef.getRefToFullPath())) {
                imageFullPathMap.put(extRef.getRefFromUid(), extRef.getRefToFullPath());
            }
        }
        // Drops all of this report's reference rows for the owner; the three passes below recreate
        // them under toUserID.
        deleteExtRptRef(extReportID, ownerUserID);

        Book book;
        try {
            // Any failure to unpack is wrapped in IntegratedRuntimeException, so a damaged content
            // array aborts the save before content is written.
            book = BookIOUtil.unpack(content);
        } catch (Exception e) {
            throw new IntegratedRuntimeException(e);
        }

        // Called once per dataset in the book; it resolves the dataset the define points at, saves
        // one reference row and writes the updated define back onto the ExtDataSet.
        ExtReportImExportUtil.ReportDatasetProcesser datasetProcesser = new ExtReportImExportUtil.ReportDatasetProcesser() {
            @Override
            public void process(ExtDataSet extDataSet) throws AbstractQingIntegratedException, SQLException,
                    ExtReportManagementException {
                
                String define = extDataSet.getDefine();
                // A define that does not parse leaves the dataset untouched and records no
                // reference for it.
                DataSetDefineModel sqlDataSetDefineModel = DataSetDefineModel.parseDefine(define);
                if (sqlDataSetDefineModel == null)
                {
                    return;
                }
                String isolateTag = sqlDataSetDefineModel.getIsolateTag();
                String dbsourceId = sqlDataSetDefineModel.getId();// 引用的数据集id
                String datasetName = sqlDataSetDefineModel.getName();// 引用的数据集名称
                String dataSetGroupFullPath = sqlDataSetDefineModel.getGroupName();// 引用的数据集分组全路径
                // Each dataset reference gets a fresh random UID as its from-side key.
                String refFromUID = UUID.randomUUID().toString();

                String type = sqlDataSetDefineModel.getGroupType();
                String presetUserId = IntegratedHelper.getPresetUserId();
                // Defines not tagged "importDomain" are resolved here, either by copying, by
                // reusing an earlier copy, or by looking the dataset up for toUserID.
                if (!"importDomain".equals(isolateTag))// isolateTag !=import的引用
                {
                    DataSetVO dataSetVO;

                    if (extreportVO.isCopy()) {// 报表另存为/升级/复制操作

                        // cicleList holds every ID already reached in this copy tree; hitting one
                        // again returns at once, leaving the define unchanged and saving no
                        // reference, which stops a loop of datasets referring back to each other.
                        if (extreportVO.getCicleList().contains(dbsourceId)) {
                            return;
                        }
                        extreportVO.getCicleList().add(dbsourceId);
                        // No copy of this dataset has been made yet in this copy tree, so one is
                        // made now and recorded; otherwise the branch further down reuses the
                        // mapped copy.
                        if (extreportVO.getIdMapped().get(dbsourceId) == null) {// 引用数据集在idmap里找不到
                            // 1、复制一个数据集

                            ExtReportVO extreport = new ExtReportVO();
                            extreport.setExtReportGroupID(extreportVO.getExtReportGroupID());
                            // The source dataset's type is loaded only to choose the name;
                            // checkSamePrefixName turns the source name into the name the copy
                            // will carry.
                            DataSetVO typeDataSet = getDataSetDao().loadDataSetByID(dbsourceId);
                            datasetName = checkSamePrefixName(extreportVO, datasetName, typeDataSet.getType());
                            extreport.setExtReportName(datasetName);
                            extreport.setExtReportID(dbsourceId);

                            extreport.setDataSetType(ExtRptTypeEnum.DATA_SET.getType());
                            extreport.setCopy(extreportVO.isCopy());// 标记复制操作
                            extreport.setIdMapped(extreportVO.getIdMapped());
                            extreport.setCicleList(extreportVO.getCicleList());
                            // The child copy runs one level deeper and shares the parent's
                            // idMapped and cicleList, so the whole tree sees the same visited set.
                            extreport.setLevel(extreportVO.getLevel() + 1);

                            IExtReportDomain extReportDomain = ExtReportDomainFactory.getExtReportDomain(ExtRptTypeEnum.DATA_SET
                                    .getType(), qingContext, tx, dbExcuter, scheduleEngine);

                            ExtReportVO copyExtReportVO = null;
                            try
                            {
                                // The copy is made as the context user; on success the parent
                                // takes the level the child reached, and the old-to-new ID pair
                                // goes into the shared map.
                                copyExtReportVO = extReportDomain.copy(extreport, qingContext.getUserId());
                                extreportVO.setLevel(copyExtReportVO.getLevel());
                                extreport.getIdMapped().put(dbsourceId, copyExtReportVO.getExtReportID());
                            }
                            catch (AbstractQingException e)
                            {
                                throw new ExtReportManagementException(e);
                            }

                            // 2、根据复制后的数据集id建立新的ref
                            dataSetVO = new DataSetVO();
                            // The copy's ID, name and group become the values the reference row
                            // and the define are rewritten to below.
                            dataSetVO.setDataSetID(copyExtReportVO.getExtReportID());
                            dataSetVO.setDataSetName(copyExtReportVO.getExtReportName());
                            dataSetVO.setDataSetGroupID(copyExtReportVO.getExtReportGroupID());

                            // 预置目录或预置用户的数据集需要变成我的目录
                            if (type.contains("预置目录")
                                    || presetUserId.equals(isolateTag)) {

                                // Datasets that sat under a group type containing "预置目录", or whose
                                // isolate tag was the preset user, are moved to the group type
                                // written here.
                                sqlDataSetDefineModel.setGroupType("目录\\我的目录");
                            }
                        } else {
                            // 递归调用扩展报表拆解
                            extreportVO.setLevel(extreportVO.getLevel() + 1);
                            // The level is raised before the mapped copy is resolved, and
                            // removeLastElement is applied to the VO afterwards.
                            dataSetVO = getNewRefreDataSet(extreportVO, sqlDataSetDefineModel, null);

                            removeLastElement(extreportVO);
                        }

                    } else {
                        // Outside a copy the dataset is looked up from the define for the target
                        // user; a null result sends the code to the path-and-name reference below.
                        dataSetVO = getDataSetDao().findDataSet(sqlDataSetDefineModel, toUserID, extReportID);
                    }


                    // A resolved dataset is referenced by ID, and the define is rewritten with its
                    // current ID, name, group ID and the group's full path loaded by ID.
                    if (dataSetVO != null) {
                        dbsourceId = dataSetVO.getDataSetID();
                        datasetName = dataSetVO.getDataSetName();
                        String dataSetGroupID = dataSetVO.getDataSetGroupID();

                        saveExtRptRef(extReportID, refFromUID, ExtRptTypeEnum.EXT_REPORT, dbsourceId,
                                ExtRptTypeEnum.DATA_SET, toUserID);
                        sqlDataSetDefineModel.setId(dbsourceId);
                        sqlDataSetDefineModel.setName(datasetName);
                        sqlDataSetDefineModel.setGroupID(dataSetGroupID);
                        sqlDataSetDefineModel.setGroupName(getExtReportGroupDao().loadExtReportGroupFullPathById(
                                dataSetGroupID));
                    }  else {
                        // 找不到数据集时按分组全路径和名称保存引用
                        saveExtRptRef(extReportID, refFromUID, ExtRptTypeEnum.EXT_REPORT, dataSetGroupFullPath,
                                datasetName, ExtRptTypeEnum.DATA_SET, toUserID);
                        // 使用原内容
                    }
                } else {
                    
                    // For an imported dataset saved as the preset user, the group type is split on
                    // single backslashes and its first segment is kept, followed by a backslash
                    // and "预置目录"; for "A\B" that gives "A\预置目录".
                    if (presetUserId.equals(toUserID)) {
                        String groupType = type;// 预置目录\分组1\文件夹1\
                        String[] arrGroupType = groupType.split("\\\\");
                        sqlDataSetDefineModel.setGroupType(arrGroupType[0] + "\\" + "预置目录");
                    }
                    
                    // Imported defines keep the ID they carry, and the reference row is saved
                    // against that ID unchanged.
                    saveExtRptRef(extReportID, refFromUID, ExtRptTypeEnum.EXT_REPORT, dbsourceId,
                            ExtRptTypeEnum.DATA_SET, toUserID);
                }

                // The preset user's tag is kept only when the group type contains "预置目录", the old
                // tag is the preset user and this is not a copy; in every other case the define is
                // tagged with toUserID.
                if (type.contains("预置目录") && presetUserId.equals(isolateTag) && !extreportVO.isCopy()) {
                    sqlDataSetDefineModel.setIsolateTag(isolateTag);
                } else {
                    sqlDataSetDefineModel.setIsolateTag(toUserID);
                }
                // The rebuilt define and the name go back onto the ExtDataSet; when nothing was
                // resolved, the name is the one read from the original define.
                String newDefine = sqlDataSetDefineModel.buildDefine();
                extDataSet.setName(datasetName);
                extDataSet.setDefine(newDefine);
            }
        };
        ExtReportImExportUtil.iterateDataset(book, datasetProcesser);

        // Called once per related sub-report; the ReportProperties it returns replaces the old one
        // in the book, so fresh objects can be built and returned.
        ExtReportImExportUtil.ReportPropertiesProcesser reportPropertiesProcesser = new ExtReportImExportUtil.ReportPropertiesProcesser() {
            @Override
            public ReportProperties process(ReportProperties reportProperties) throws AbstractQingIntegratedException, SQLException,
                    ExtReportManagementException {
                
                
                String refToID = reportProperties.getId();
                String domain = reportProperties.getDomain();
                String alias = reportProperties.getAlias();
                String name = reportProperties.getName();
                // Kept because reportProperties may be replaced below, while the final domain
                // check and the path rebuild still need the original values.
                ReportProperties oldreportProperties = reportProperties;
                String refFromUID = UUID.randomUUID().toString();
                
                //关联子报表处理
                String presetUserId = IntegratedHelper.getPresetUserId();
                if (!"importDomain".equals(domain))// domain !=import的引用
                {
                    ExtReportVO extReportCopyVo;

                    if (extreportVO.isCopy()) {// 报表另存为/升级/复制操作

                        // The same cicleList guard as for datasets: an ID reached before in this
                        // copy tree is returned unchanged, with no reference row.
                        if (extreportVO.getCicleList().contains(refToID)) {
                            return reportProperties;
                        }
                        extreportVO.getCicleList().add(refToID);
                        if (extreportVO.getIdMapped().get(refToID) == null) {// 引用报表在idmap里找不到
                            // 1、复制一个报表

                            ExtReportVO extreport = new ExtReportVO();
                            extreport.setExtReportGroupID(extreportVO.getExtReportGroupID());
                            // A sub-report copy is named with the report type, in place of a type
                            // loaded from the database.
                            name = checkSamePrefixName(extreportVO, name, ExtRptTypeEnum.EXT_REPORT.getType());
                            extreport.setExtReportName(name);
                            extreport.setExtReportID(refToID);

                            extreport.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
                            extreport.setCopy(extreportVO.isCopy());// 标记复制操作
                            extreport.setIdMapped(extreportVO.getIdMapped());
                            extreport.setCicleList(extreportVO.getCicleList());
                            extreport.setLevel(extreportVO.getLevel() + 1);

                            IExtReportDomain extReportDomain = ExtReportDomainFactory.getExtReportDomain(ExtRptTypeEnum.EXT_REPORT
                                    .getType(), qingContext, tx, dbExcuter, scheduleEngine);

                            try
                            {
                                // For an extended report this calls copy on a domain from the
                                // factory, which can re-enter saveContentWithoutTX one level
                                // deeper with the shared map and cycle list.
                                extReportCopyVo = extReportDomain.copy(extreport, qingContext.getUserId());
                                extreportVO.setLevel(extReportCopyVo.getLevel());
                                extreport.getIdMapped().put(refToID, extReportCopyVo.getExtReportID());
                            }
                            catch (AbstractQingException e)
                            {
                                throw new ExtReportManagementException(e);
                            }

                        } else {
                            // 递归调用扩展报表拆解
                            extreportVO.setLevel(extreportVO.getLevel() + 1);
                            extReportCopyVo = getNewRefreExtreport(extreportVO, reportProperties);

                            removeLastElement(extreportVO);
                        }

                    } else {
                        // Outside a copy the sub-report is looked up for the target user from this
                        // report's ID and the stored properties.
                        extReportCopyVo = getExtReportDao().findExtReport(extReportID, toUserID, reportProperties);
                    }

                    if (extReportCopyVo != null) {
                        refToID = extReportCopyVo.getExtReportID();
                        name = extReportCopyVo.getExtReportName();
                        String groupID = extReportCopyVo.getExtReportGroupID();
                        String groupName = getExtReportGroupDao().loadExtReportGroupFullPathById(groupID);
                        
                        String pathAlias =  oldreportProperties.getPathAlias();
                        // Only the first path segment of the old alias is kept as the root; the
                        // alias must not be null here, or split throws.
                        String typePathAlias = pathAlias.split("/")[0];
                        
                        // A new properties object is built from the resolved report, so the old
                        // path, domain and other values do not carry over except where copied
                        // below.
                        reportProperties = new ReportProperties(refToID, name, groupID);
                        //预置目录下子集 会改成本地用户目录
                        if (IntegratedHelper.checkExtReportPresetManagePermission(qingContext) 
                                && StringUtils.isNotEmpty(oldreportProperties.getPath()) && !reportProperties.getPath().equals(oldreportProperties.getPath())) {
                            // With preset management permission, when the old path was set and
                            // differs from the new one, the root segment is replaced by "我的目录".
                            typePathAlias = "我的目录";
                        }
                        // Root, group full path and name are joined with "/"; root "X", group
                        // "G/H" and name "R" give "X/G/H/R".
                        reportProperties.setPathAlias(typePathAlias + "/"+ groupName + "/" + name);
                        reportProperties.setAlias(alias);

                        // 保存ref
                        saveExtRptRef(extReportID, refFromUID, ExtRptTypeEnum.EXT_REPORT, refToID,
                                ExtRptTypeEnum.EXT_REPORT, toUserID);
                    } else {
                        // 找不到子报表时按路径别名中的分组全路径和名称保存引用
                        String extReportName = reportProperties.getAlias();
                        // The sub-report was not found, so the reference is saved by group path
                        // and the alias taken from the stored path alias.
                        String pathAlias = reportProperties.getPathAlias();
                        String[] pathAndReportName = StringUtils.split(pathAlias, '/');
                        StringBuilder sb = new StringBuilder();
                        // Keeps the segments between the first and the last; "Root/G1/G2/Rpt"
                        // splits into four parts, n runs from 1 to 2, and the result is "G1/G2".
                        for (int n = 1; n < pathAndReportName.length - 1; n++) {
                            sb.append(pathAndReportName[n]);
                            if (n != pathAndReportName.length - 2) {
                                sb.append("/");
                            }
                        }
                        String extReportGroupFullPath;
                        // With fewer than three segments there is no middle part, so the first
                        // segment is used; "Root/Rpt" gives "Root".
                        if (pathAndReportName.length >= 3) {
                            extReportGroupFullPath = sb.toString();
                        } else {
                            extReportGroupFullPath = pathAndReportName[0];
                        }

                        saveExtRptRef(extReportID, refFromUID, ExtRptTypeEnum.EXT_REPORT, extReportGroupFullPath,
                                extReportName, ExtRptTypeEnum.EXT_REPORT, toUserID);

                    }
                } else {
                    // An imported sub-report saved as the preset user gets the alias "预置目录/" plus
                    // segments 1 and 2 of the old alias, so that alias needs at least three
                    // segments.
                    if (presetUserId.equals(toUserID)) {
                        
                       String pathAlias = reportProperties.getPathAlias();
                       String[] typePathAlias = pathAlias.split("/");
                       reportProperties.setPathAlias("预置目录"+ "/" +typePathAlias[1] + "/" + typePathAlias[2]);
                    }
                    
                    saveExtRptRef(extReportID, refFromUID, ExtRptTypeEnum.EXT_REPORT, refToID,
                    ExtRptTypeEnum.EXT_REPORT, toUserID);
                }
                
                // Same rule as for datasets, but tested against the original path alias and
                // domain: the preset domain survives only outside a copy, and otherwise the domain
                // becomes toUserID.
                if (oldreportProperties.getPathAlias().contains("预置目录") && presetUserId.equals(domain) && !extreportVO.isCopy()) {
                    reportProperties.setDomain(domain);
                }else{
                    reportProperties.setDomain(toUserID);
                }
                return reportProperties;
            }
        };
        // Runs after the dataset pass, so both passes share and grow the same idMapped and
        // cicleList during a copy.
        ExtReportImExportUtil.iterateRelativeReport(book, reportPropertiesProcesser);        
        
        
        // Applied after both the dataset and sub-report passes, before the image pass.
        removeLastElement(extreportVO);

        // Rebuilds each image reference, keyed by the image's embed UID inside the book.
        ExtReportImExportUtil.ReportImageProcesser reportImageProcesser = new ExtReportImExportUtil.ReportImageProcesser() {

            @Override
            public void process(ReferredImageModel imageModel) throws AbstractQingIntegratedException, SQLException {
                String embedUid = imageModel.getEmbedUid();
                String fileName = imageModel.getFileName();
                String strImageFullPath = imageFullPathMap.get(embedUid);
                // An image whose old row kept a full path is saved with that path; otherwise a
                // different saveExtRptRef overload records it by file name.
                if (!imageFullPathMap.isEmpty() && StringUtils.isNotEmpty(strImageFullPath)) {
                    // 原引用记录了图片全路径，沿用全路径
                    saveExtRptRef(extReportID, embedUid, ExtRptTypeEnum.EXT_REPORT, ExtRptTypeEnum.IMAGE,
                            strImageFullPath, toUserID);

                } else {
                    saveExtRptRef(extReportID, embedUid, ExtRptTypeEnum.EXT_REPORT, fileName, ExtRptTypeEnum.IMAGE,
                            toUserID);
                }
            }
        };
        ExtReportImExportUtil.iterateImage(reportImageProcesser, book);

        try {
            // The book is packed again after all three passes, so the stored content carries every
            // rewritten define, properties object and name.
            content = BookIOUtil.pack(book);
        } catch (IOException e) {
            throw new IntegratedRuntimeException(e);
        }
        getExtReportContentDao().saveExtReportConent(extReportID, content);

    }

    /**
     * A blank ID makes this a no-op. Otherwise the references pointing at this report are switched
     * from its ID back to its group path and name before the row is deleted, so they can bind
     * again if a report with that path reappears.
     */
    @Override
    protected void deleteInfoWithoutTx(ExtReportGroupVO extReportGroupVO, ExtReportVO extreportVO, String userID)
            throws AbstractQingIntegratedException, SQLException
    {
        String extreportID = extreportVO.getExtReportID();
        if (StringUtils.isBlank(extreportID))
        {
            return;
        }
        updateRefToInfoIDToFullPath(extreportVO, extReportGroupVO, userID, ExtRptTypeEnum.EXT_REPORT);
        getExtReportDao().deleteExtReport(extreportID, userID);
    }

    /**
     * Deletes the reference rows going out from this report and then its content; a blank ID does
     * nothing.
     */
    @Override
    protected void deleteContentWithoutTx(ExtReportVO extreportVO, String userID) throws AbstractQingIntegratedException,
            SQLException
    {
        String extreportID = extreportVO.getExtReportID();
        if (StringUtils.isBlank(extreportID))
        {
            return;
        }
        deleteExtRptRef(extreportID, userID);
        getExtReportContentDao().deleteExtReportConent(extreportID);
    }

    /**
     * Rejects an update of a non-blank ID that no longer exists; a blank ID passes the check and
     * the base class saves it as new.
     */
    @Override
    public ExtReportVO saveOrUpdateInfo(ExtReportVO dataSetVO, String userID) throws AbstractQingException,
            SQLException
    {
        checkExtReportExist(dataSetVO.getExtReportID(), userID);
        return super.saveOrUpdateInfo(dataSetVO, userID);
    }

    /**
     * Deleting a report that does not exist returns quietly. The publish records (when asked), the
     * info row and the content are removed in one transaction.
     */
    @Override
    public void delete(String extreportID, boolean isDeletePublish, String userID) throws AbstractQingException,
            SQLException
    {
        ExtReportVO extreportVO;
        try
        {
            extreportVO = checkExtReportExist(extreportID, userID);
        } catch (ExtReportNotExistsException e)
        {
            return;
        }

        // checkExtReportExist returns null only for a blank ID, so a blank ID ends here without
        // touching anything.
        if (extreportVO == null)
        {
            return;
        }

        String groupID = extreportVO.getExtReportGroupID();
        // The group is loaded before the transaction begins, since the path-based reference update
        // in deleteInfoWithoutTx needs the group's full path.
        ExtReportGroupVO extReportGroupVO = loadExtreportGroupAndCheckExist(groupID, userID);
        
        try
        {
            // Every failure below marks the transaction for rollback before it propagates, and the
            // finally block always calls end, so it is closed on both paths.
            tx.beginRequired();
            if (isDeletePublish) {
                doDeletePublishInfoWithoutTx(extreportID, userID);
            }

            deleteInfoWithoutTx(extReportGroupVO, extreportVO, userID);
            deleteContentWithoutTx(extreportVO, userID);
        } catch (AbstractQingIntegratedException e)
        {
            tx.markRollback();
            throw e;
        } catch (SQLException e)
        {
            tx.markRollback();
            throw new ExtReportManagementException(e);
        } catch (PublishException e) {
            tx.markRollback();
            throw new ExtReportManagementException(e);
        } finally
        {
            tx.end();
        }

    }

    /**
     * Removes every publish record of the report one at a time, working out each record's source
     * type first; an empty or absent list does nothing.
     */
    private void doDeletePublishInfoWithoutTx(String extreportID, String userID) throws AbstractQingIntegratedException, SQLException, PublishException {
        List<PublishPO> publishPOs = getPublishInfoDao().loadPublishInfos(extreportID, userID);
        if (CollectionUtils.isEmpty(publishPOs))
        {
            return;
        }
        for (int index = 0; index < publishPOs.size(); ++index)
        {
            PublishPO publishInfo = publishPOs.get(index);
            PublishSourceEnum sourceType = getCommonPublishDomain().confirmSourceTypeByPublishInfo(publishInfo);
            AbstractPublishManageDomain.doDeletePublishInfo(qingContext, dbExcuter, tx, scheduleEngine, publishInfo, sourceType, getPublishInfoDao(),
                    getPublishPermissionDao(), getPublishOperPermissionsDao());
        }
    }

    /**
     * Copies a report's content into a new report described by extreportVO and returns that VO
     * with the new ID filled in.
     */
    @Override
    public ExtReportVO copy(ExtReportVO extreportVO, String userID) throws AbstractQingException, SQLException {
        
        String extReportID = extreportVO.getExtReportID();
        ExtReportVO oldExtReportVO = null;
        byte[] content = null;

        oldExtReportVO = checkExtReportExist(extReportID, userID);
        // A non-blank missing ID has already thrown, so this is reached only for a blank ID.
        if (oldExtReportVO == null) {
            throw new ExtReportManagementException("Report Not exist:" + extReportID);
        }

        // The content is read before the ID is cleared, since extReportID still holds the source
        // ID here.
        content = getExtReportContentDao().loadExtReportContent(extReportID);

        extreportVO.setExtRptType(oldExtReportVO.getExtRptType());
        extreportVO.setDescription(oldExtReportVO.getDescription());
        // Clearing the ID makes the save create a new report and set creation time and creator.
        extreportVO.setExtReportID(null);
        extreportVO.setTemplateType(oldExtReportVO.getTemplateType());

        // A top-level copy (copy flag set, level 0, empty cycle list) seeds the cycle list with
        // the source ID and saves through saveOrUpdate. Nested copies reached from
        // saveContentWithoutTX save through saveOrUpdateWithoutTx, and plain calls use
        // saveOrUpdate.
        if (extreportVO.isCopy() && extreportVO.getLevel() == 0 && extreportVO.getCicleList().size() == 0) {
            extreportVO.getCicleList().add(oldExtReportVO.getExtReportID());
            saveOrUpdate(extreportVO, content, userID);
        } else if (extreportVO.isCopy()) {
            saveOrUpdateWithoutTx(extreportVO, content, userID);
        } else {
            saveOrUpdate(extreportVO, content, userID);
        }
        return extreportVO;
    }

    /**
     * Moves reports into a group. On the first attempt, name clashes are reported through
     * moveConflictExtReportList; on a retry each report follows the strategy the caller set per
     * name. The moved reports are returned.
     */
    @Override
    public List<ExtReportVO> move(List<ExtReportVO> extReportVOList, Set<String> extReportIDSet,
            List<ExtReportVO> moveConflictExtReportList, List<ExtReportVO> deleteExistExtReportList,
            boolean bMultiChoiceMove, boolean bFirstTimeMove, String extreportGroupID, String userID)
            throws AbstractQingException, SQLException
    {
        List<ExtReportVO> extReportVOS;
        try
        {
            extReportVOS = checkExtReportExist(extReportVOList, extReportIDSet, userID);
            // Loaded reports carry no strategy, so on a retry each takes the strategy of the
            // caller's entry with the same name; with "A" marked rename, the loaded "A" is
            // renamed.
            if (!bFirstTimeMove)
            {
                for (int i = 0; i < extReportVOS.size(); i++)
                {
                    ExtReportVO extReportVO = extReportVOS.get(i);
                    for (int j = 0; j < extReportVOList.size(); j++)
                    {
                        if (extReportVO.getExtReportName().equals(extReportVOList.get(j).getExtReportName()))
                        {
                            extReportVO.setStrategy(extReportVOList.get(j).getStrategy());
                        }
                    }
                }
            }
        } catch (ExtReportNotExistsException e)
        {
            throw new ExtReportManagementException("Report not found :" + e.getMessage());
        }

        // An empty input list yields an empty list here, before the target group is loaded.
        if (extReportVOS.isEmpty())
        {
            return new ArrayList<ExtReportVO>(0);
        }

        ExtReportGroupVO extReportGroupVO = loadExtreportGroupAndCheckExist(extreportGroupID, userID);
        
        try
        {
            tx.beginRequired();
            return doMoveExtReportWithoutTX(extReportVOS, extReportGroupVO, moveConflictExtReportList,
                    deleteExistExtReportList, bMultiChoiceMove, bFirstTimeMove, userID);
        } catch (AbstractQingIntegratedException e)
        {
            tx.markRollback();
            throw e;
        } catch (SQLException e)
        {
            tx.markRollback();
            throw new ExtReportManagementException(e);
        } catch (PublishException e) {
            tx.markRollback();
            throw new ExtReportManagementException(e);
        } catch (ExtReportNameDuplicateException e) {
            tx.markRollback();
            throw e;
        }finally
        {
            tx.end();
        }
    }

    /**
     * Runs inside the transaction opened by move and builds one result VO per report actually
     * handled.
     */
    private List<ExtReportVO> doMoveExtReportWithoutTX(List<ExtReportVO> extReportVOS,
            ExtReportGroupVO extReportGroupVO, List<ExtReportVO> moveConflictExtReportList,
            List<ExtReportVO> deleteExistExtReportList, boolean bMultiChoiceMove, boolean bFirstTimeMove, String userID)
            throws AbstractQingIntegratedException, SQLException, ExtReportNameDuplicateException, PublishException {
        List<ExtReportVO> result = new ArrayList<ExtReportVO>(8);
        for (int i = 0; i < extReportVOS.size(); i++)
        {
            ExtReportVO srcExtReportVO = extReportVOS.get(i);
            MoveStrategyType stragtegy = srcExtReportVO.getStrategy();
            MoveStrategyType strategyType = null;
            // Strategies count only on a retry; ignore skips the report entirely. A retry item
            // with no strategy runs neither move branch but is still added to the result.
            if(!bFirstTimeMove && stragtegy!=null)
            {
                strategyType = stragtegy;
                if (stragtegy == MoveStrategyType.ignore)
                {
                    continue;
                }
            }
            String extreportID = srcExtReportVO.getExtReportID();
            String extreportName = srcExtReportVO.getExtReportName();
            String extreportGroupID = extReportGroupVO.getExtReportGroupID();

            ExtReportPO extReportPO = new ExtReportPO();
            ExtReportVO extReportVO = new ExtReportVO();
            Date currentTime = new Date();
            extReportPO.setUpdateTime(currentTime);
            extReportPO.setExtReportID(extreportID);
            extReportPO.setExtReportName(extreportName);
            extReportPO.setExtReportGroupID(extreportGroupID);
            // On the first attempt a clash either queues the report as a conflict and skips it
            // (multi-select) or aborts the whole move with a localized duplicate-name error.
            if (bFirstTimeMove)
            {
                try
                {
                    getExtReportDao().moveExtReport(extReportGroupVO, extReportPO, userID);
                } catch (ExtReportNameDuplicateException e)
                {
                    if (bMultiChoiceMove)
                    {

                        moveConflictExtReportList.add(srcExtReportVO);
                        continue;
                    }
                    else
                    {
                        String messageContent = MserviceRptMessages.getMLS("duplicateNameExtReportInCategory",
                                "存在同名报表。");
                        throw new ExtReportNameDuplicateException(messageContent);
                    }
                }
            } 
            else
            {
                // Overwrite removes the existing same-named report first; rename gives the moved
                // report a free name in the target group.
                if (strategyType == MoveStrategyType.overwrite)
                {
                    overwriteInfoMove(extReportGroupVO, extReportPO, userID, deleteExistExtReportList);
                } 
                else if (strategyType == MoveStrategyType.rename)
                {
                    renameInfoMove(extReportGroupVO, extReportPO, userID);
                }
            }
            // Built from the PO so that a name chosen by renameInfoMove appears in the result.
            extReportVO.setExtReportID(extReportPO.getExtReportID());
            extReportVO.setExtReportName(extReportPO.getExtReportName());
            extReportVO.setExtReportGroupID(extreportGroupID);
            extReportVO.setCreateTime(srcExtReportVO.getCreateTime());
            extReportVO.setCreatorId(srcExtReportVO.getCreatorId());
            extReportVO.setModifyTime(currentTime.getTime());
            extReportVO.setDescription(srcExtReportVO.getDescription());
            extReportVO.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
            // Binds references that were stored by path and name in the target group to the moved
            // report's ID.
            updateRefToInfoFullPathToID(extReportVO, extReportGroupVO, userID, ExtRptTypeEnum.EXT_REPORT);
            result.add(extReportVO);
        }
        return result;
    }

    /**
     * Replaces the report of the same name in the target group: that report is recorded in
     * deleteExistExtReportList and its references, publish records, info row and content are
     * removed, and then the source report's row is pointed at the target group.
     */
    public void overwriteInfoMove(ExtReportGroupVO extReportGroupVO, ExtReportPO extreportPO, String userID,
            List<ExtReportVO> deleteExistExtReportList) throws AbstractQingIntegratedException, SQLException, PublishException {

        String srcExtReportID = extreportPO.getExtReportID();
        String srcExtReportName = extreportPO.getExtReportName();
        String destGroupID = extReportGroupVO.getExtReportGroupID();

        ExtReportVO extReportExistVO = loadInfoByNameAndGroupID(srcExtReportName, destGroupID, userID);
        String oldExtReportID = null;


        if (extReportExistVO != null) {
            oldExtReportID = extReportExistVO.getExtReportID();
        }

        deleteExistExtReportList.add(extReportExistVO);

        updateRefToInfoIDToFullPath(extReportExistVO, extReportGroupVO, userID, ExtRptTypeEnum.EXT_REPORT);
        doDeletePublishInfoWithoutTx(oldExtReportID, userID);
        deleteInfoWithoutTx(extReportGroupVO, extReportExistVO, userID);
        deleteContentWithoutTx(extReportExistVO, userID);


        // Restricted by creator as well as ID, so only a row created by userID is moved.
        String sql = "UPDATE T_QING_EXTRPT_INFO SET FGROUPID = ? WHERE FID = ? AND FCREATORID = ?";
        dbExcuter.execute(sql, new Object[] { destGroupID, srcExtReportID, userID });
    }

    /**
     * Picks a free name in the target group through getNewNameFromGroupID, stores it on the PO for
     * the caller, and updates name and group in one statement limited to the creator's row.
     */
    public void renameInfoMove(ExtReportGroupVO extReportGroupVO, ExtReportPO extreportPO, String userID)
            throws AbstractQingIntegratedException, SQLException
    {
        String extreportID = extreportPO.getExtReportID();
        String extReportName = extreportPO.getExtReportName();
        String groupID = extReportGroupVO.getExtReportGroupID();

        extReportName = getNewNameFromGroupID(extReportName, groupID, userID, false);
        extreportPO.setExtReportName(extReportName);

        String sql = "UPDATE T_QING_EXTRPT_INFO SET FNAME = ?, FGROUPID = ? WHERE FID = ? AND FCREATORID = ?";
        dbExcuter.execute(sql, new Object[] { extReportName, groupID, extreportID, userID });
    }

    /**
     * Returns normally when the report exists, or when the ID is blank, and throws
     * ExtReportNotExistsException otherwise.
     */
    @Override
    public void existExtReport(String extReportID, String userId) throws AbstractQingException, SQLException
    {
        checkExtReportExist(extReportID, userId);
    }

    /**
     * Bulk delete that returns quietly when any listed report is missing; otherwise all are
     * deleted in one transaction.
     */
    @Override
    public void delete(List<ExtReportVO> extReportVOList, Set<String> extReportIDSet, boolean isDeletePublish, String userID)
            throws AbstractQingException, SQLException {
        List<ExtReportVO> extReportVOS;
        try
        {
            extReportVOS = checkExtReportExist(extReportVOList, extReportIDSet, userID);
        } catch (ExtReportNotExistsException e)
        {
            return;
        }

        if (extReportVOS.isEmpty())
        {
            return;
        }

        // The first report's group is loaded once and passed for every report in the list.
        String groupID = extReportVOS.get(0).getExtReportGroupID();
        ExtReportGroupVO extReportGroupVO = loadExtreportGroupAndCheckExist(groupID, userID);
        try
        {
            tx.beginRequired();
            doDeleteWithoutTX(extReportVOS, extReportGroupVO, isDeletePublish, userID);
        } catch (AbstractQingIntegratedException e)
        {
            tx.markRollback();
            throw e;
        } catch (SQLException e)
        {
            tx.markRollback();
            throw new ExtReportManagementException(e);
        } catch (PublishException e) {
            tx.markRollback();
            throw new ExtReportManagementException(e);
        } finally
        {
            tx.end();
        }

    }

    /**
     * Deletes each report in turn, publish records first when asked, inside the caller's
     * transaction.
     */
    private void doDeleteWithoutTX(List<ExtReportVO> extReportVOS, ExtReportGroupVO extReportGroupVO, boolean isDeletePublish, String userID)
            throws AbstractQingIntegratedException, SQLException, PublishException {
        for (int i = 0; i < extReportVOS.size(); i++)
        {
            ExtReportVO extReportVO = extReportVOS.get(i);
            if (isDeletePublish) {
                doDeletePublishInfoWithoutTx(extReportVO.getExtReportID(), userID);
            }
            deleteInfoWithoutTx(extReportGroupVO, extReportVO, userID);
            deleteContentWithoutTx(extReportVO, userID);
        }
    }

    /**
     * Loads the reports for the ID set and requires one result per input entry; an input list with
     * two entries for the same ID loads one row, so the counts differ and the call throws.
     */
    private List<ExtReportVO> checkExtReportExist(List<ExtReportVO> extReportVOList, Set<String> extReportIDSet,
            String userID) throws AbstractQingException, SQLException
    {
        if (extReportVOList.isEmpty())
        {
            return new ArrayList<ExtReportVO>();
        }
        List<ExtReportVO> extReportVOS = getExtReportDao().loadExtReportByIDs(extReportIDSet, userID);
        if (extReportVOS.size() != extReportVOList.size())
        {
            String notExistExtReportName = getDifExtReportNames(extReportVOS, extReportVOList, extReportIDSet);
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
                                "report1NotFoundOrDeleted", "报表#1不存在或已被删除。");
            // "#1" in the localized message is replaced by the comma-separated names built by
            // getDifExtReportNames.
            msg = msg.replace("#1", notExistExtReportName);
            throw new ExtReportNotExistsException(msg);
        }
        return extReportVOS;
    }

    /**
     * Collects the IDs of loaded reports that are not in the requested set, then the names of
     * input entries with those IDs, joined by commas.
     */
    private String getDifExtReportNames(List<ExtReportVO> extReportVOS, List<ExtReportVO> extReportVOList,
            Set<String> extReportIDSet)
    {
        StringBuilder difNames = new StringBuilder();
        List<String> difIds = new ArrayList<String>();
        for (int i = 0; i < extReportVOS.size(); i++)
        {
            ExtReportVO extReportVO = extReportVOS.get(i);
            if (!extReportIDSet.contains(extReportVO.getExtReportID()))
            {
                difIds.add(extReportVO.getExtReportID());
            }
        }
        if (!difIds.isEmpty())
        {
            for (int j = 0; j < difIds.size(); j++)
            {
                String difId = difIds.get(j);
                for (int n = 0; n < extReportVOList.size(); n++)
                {
                    ExtReportVO extReportVO = extReportVOList.get(n);
                    if (difId.equals(extReportVO.getExtReportID()))
                    {
                        difNames.append(extReportVO.getExtReportName()).append(",");
                    }
                }
            }
            // Drops the trailing comma appended after the last name.
            difNames.deleteCharAt(difNames.length() - 1);
        }
        return difNames.toString();
    }
    
    /**
     * Encodes the report's user namespace, name and group full path as a JSON path model, and has
     * the handler replace persisted references with that path by the report's ID before the base
     * class updates its own references.
     */
    @Override
    public void updateRefToInfoFullPathToID(ExtReportVO extReportVO, ExtReportGroupVO extReportGroupVO, String userID,
            ExtRptTypeEnum extRptTypeEnum) throws AbstractQingIntegratedException, SQLException
    {
        
        PathModel pathModel = new PathModel();
        pathModel.setNameSpace(NameSpace.user.toPersistance());
        pathModel.setName(extReportVO.getExtReportName());
        pathModel.setGroupName(extReportGroupVO.getExtreportGroupFullPath());
        String refFullPath = JsonUtil.encodeToString(pathModel);
        getSwitchPathAndIdHandler().replacePersistentPathToId(refFullPath, extReportVO.getExtReportID(), userID);
        
        
        super.updateRefToInfoFullPathToID(extReportVO, extReportGroupVO, userID, extRptTypeEnum);
    }
    
    /**
     * The reverse of the method above: persisted references holding the report's ID are replaced
     * by its JSON path model, then the base class does its part.
     */
    @Override
    public void updateRefToInfoIDToFullPath(ExtReportVO extReportVO, ExtReportGroupVO extReportGroupVO, String userID,
            ExtRptTypeEnum extRptTypeEnum) throws AbstractQingIntegratedException, SQLException
    {
        
        PathModel pathModel = new PathModel();
        pathModel.setNameSpace(NameSpace.user.toPersistance());
        pathModel.setName(extReportVO.getExtReportName());
        pathModel.setGroupName(extReportGroupVO.getExtreportGroupFullPath());
        String refFullPath = JsonUtil.encodeToString(pathModel);
        getSwitchPathAndIdHandler().replacePersistentIdToPath(refFullPath, extReportVO.getExtReportID(), userID);
        
        super.updateRefToInfoIDToFullPath(extReportVO, extReportGroupVO, userID, extRptTypeEnum);
    }
    
    @Override
    protected ExtReportVO loadInfoByNameAndGroupID(String extReportName, String extReportGroupID,
            String userID) throws AbstractQingIntegratedException, SQLException {
        return getExtReportDao().loadInfoByNameAndGroupID(extReportName, extReportGroupID, userID);
    }

    /**
     * The DAO receives null in place of extreportID, so the check looks only at name, group and
     * user.
     */
    @Override
    protected boolean checkNameExist(String extreportID, String extReportName, String groupID,
            String userID) throws AbstractQingIntegratedException, SQLException
    {
        return getExtReportDao().checkNameExist(null, extReportName, groupID, userID);
    }

    /**
     * Refreshes each dataset define in the book from the dataset found for userID: ID, name, group
     * ID and group full path. Datasets with an unreadable define or no match are left as they are.
     */
    public void processDataset(final String extReportID, Book book, final String userID) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
        ExtReportImExportUtil.ReportDatasetProcesser datasetProcesser = new ExtReportImExportUtil.ReportDatasetProcesser() {
            @Override
            public void process(ExtDataSet extDataSet) throws AbstractQingIntegratedException, SQLException {
                String define = extDataSet.getDefine();
                DataSetDefineModel dataSetDefineModel = DataSetDefineModel.parseDefine(define);
                if (dataSetDefineModel == null) {
                    return;
                }
                DataSetVO dataSetVO = getDataSetDao().findDataSet(dataSetDefineModel, userID, extReportID);
                if (dataSetVO == null) {
                    return;
                }
                String dbsourceID = dataSetVO.getDataSetID();
                String datasetName = dataSetVO.getDataSetName();
                String creatorId = dataSetVO.getCreatorId();
                String presetUserId = IntegratedHelper.getPresetUserId();
                String groupID = dataSetVO.getDataSetGroupID();
                dataSetDefineModel.setId(dbsourceID);
                extDataSet.setName(datasetName);
                dataSetDefineModel.setName(datasetName);
                dataSetDefineModel.setGroupID(groupID);
                dataSetDefineModel.setGroupName(getExtReportGroupDao().loadExtReportGroupFullPathById(groupID));
                // The tag defaults to userID and becomes the preset user only when the dataset's
                // creator is the preset user.
                dataSetDefineModel.setIsolateTag(userID);
                if (StringUtils.isNotEmpty(creatorId) && presetUserId.equals(creatorId)) {
                    dataSetDefineModel.setIsolateTag(presetUserId);
                }
                String newDefine = dataSetDefineModel.buildDefine();
                extDataSet.setDefine(newDefine);
            }
        };
        ExtReportImExportUtil.iterateDataset(book, datasetProcesser);
    }

    /**
     * Replaces each related-report properties object with one built from the report found for
     * userID, keeping the old root segment and alias; unmatched entries are returned unchanged.
     */
    public void processReport(final String extReportID, Book book, final String userID) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
        ExtReportImExportUtil.ReportPropertiesProcesser reportPropertiesProcesser = new ExtReportImExportUtil.ReportPropertiesProcesser() {
            @Override
            public ReportProperties process(ReportProperties reportProperties) throws AbstractQingIntegratedException, SQLException {
                ExtReportVO extReportVO = getExtReportDao().findExtReport(extReportID, userID, reportProperties);
                if (extReportVO == null) {
                    return reportProperties;
                }

                String id = extReportVO.getExtReportID();
                String name = extReportVO.getExtReportName();
                String groupID = extReportVO.getExtReportGroupID();
                String groupName = getExtReportGroupDao().loadExtReportGroupFullPathById(groupID);
                ReportProperties properties = new ReportProperties(id, name, groupID);


                String pathAlias =  reportProperties.getPathAlias();
                String typePathAlias = pathAlias.split("/")[0];

                String presetUserId = IntegratedHelper.getPresetUserId();
                // A null alias is not copied, so the new properties keep whatever alias their
                // constructor set.
                if (null != reportProperties.getAlias()) {
                    properties.setAlias(reportProperties.getAlias());
                }


                properties.setPathAlias(typePathAlias + "/" + groupName + "/" + name);
                // The domain is set only for reports created by the preset user; for others it is
                // left as the constructor set it.
                if (StringUtils.isNotEmpty(extReportVO.getCreatorId())
                        && presetUserId.equals(extReportVO.getCreatorId())) {
                    properties.setDomain(presetUserId);
                }
                return properties;
            }
        };
        ExtReportImExportUtil.iterateRelativeReport(book, reportPropertiesProcesser);
    }

    /**
     * For each image, the referenced file name is read from the reference row keyed by report ID
     * and embed UID, set on the image, added to imageFileNames, and appended to references as an
     * image reference.
     */
    public void processImage(Book book, final String extReportID, final Set<String> imageFileNames, final List<ExtRptReference> references) throws AbstractQingIntegratedException, SQLException {
        ExtReportImExportUtil.ReportImageProcesser reportImageProcesser = new ExtReportImExportUtil.ReportImageProcesser() {
            @Override
            public void process(ReferredImageModel imageModel) throws AbstractQingIntegratedException, SQLException {
                String embedUid = imageModel.getEmbedUid();
                String imageFileName = getExtRptRefDao().getRefToIdByRefFromUid(extReportID, embedUid);
                imageFileNames.add(imageFileName);
                imageModel.setFileName(imageFileName);
                ExtRptReference reference = new ExtRptReference();
                reference.setRefId(imageFileName);
                reference.setRefType(ExtRptRefEnum.IMAGE.type());
                references.add(reference);
            }
        };
        ExtReportImExportUtil.iterateImage(reportImageProcesser, book);
    }

    /**
     * Refreshes the dataset name shown in each chart whose data comes from a dataset, using the
     * dataset loaded for userID; a missing dataset leaves the chart unchanged.
     */
    public void processChart(Book book, final String userID) throws AbstractQingIntegratedException, SQLException {
        ExtReportImExportUtil.ReportEmbedChartProcessor reportEmbedChartProcessor = new ExtReportImExportUtil.ReportEmbedChartProcessor() {
            @Override
            public void process(FlashChartModel model) throws AbstractQingIntegratedException, SQLException {
                if (model.getDataNode() != null) {
                    DataFromDataset dataFromDataset = model.getDataNode().getFromDataset();
                    if (dataFromDataset != null) {
                        DataSetVO dataSetVO = getDataSetDao().loadDataSetByID(dataFromDataset.getDatasetId(), userID);
                        if (dataSetVO == null) {
                            return;
                        }
                        dataFromDataset.setDatasetName(dataSetVO.getDataSetName());
                    }
                }
            }
        };
        ExtReportImExportUtil.iterateChart(book, reportEmbedChartProcessor);
    }

    /**
     * Rewrites an imported book's references from old IDs to new values. Each map is keyed by the
     * old ID, or for images by the old file name, and a key present in an ID map is expected in
     * its matching name and group maps.
     */
    public void fixReport(final Map<String, String> dataSetReferenceIDMap,
            final Map<String, String> dataSetReferenceNameMap, final Map<String, String> dataSetReferenceGroupNameMap,
            final Map<String, String> dataSetReferenceGroupIDMap, final Map<String, String> reportReferenceIDMap,
            final Map<String, String> reportReferenceNameMap, final Map<String, String> reportReferenceGroupNameMap,
            final Map<String, String> reportReferenceGroupIDMap, final Map<String, String> newImageFileNameMap, Book book,
            final String userID) throws AbstractQingIntegratedException, SQLException, ExtReportManagementException {
        ExtReportImExportUtil.ReportDatasetProcesser datasetProcesser = new ExtReportImExportUtil.ReportDatasetProcesser() {
            @Override
            public void process(ExtDataSet extDataSet) throws AbstractQingIntegratedException, SQLException {
                String define = extDataSet.getDefine();
                DataSetDefineModel sqlDataSetDefineModel = DataSetDefineModel.parseDefine(define);

                if (sqlDataSetDefineModel == null) {
                    return;
                }
                String bindDatasetID = sqlDataSetDefineModel.getId();
                String creatorId = sqlDataSetDefineModel.getIsolateTag();
                // For an ID that is not in the map, a define tagged with the preset user is
                // pointed at that user's matching dataset; any other define gets "0" for both ID
                // and group ID.
                if (!dataSetReferenceIDMap.containsKey(bindDatasetID)) {
                    if (IntegratedHelper.getPresetUserId().equals(creatorId)) {
                        DataSetVO dataSetVO = getDataSetDao().findDataSet(sqlDataSetDefineModel, userID, bindDatasetID);
                        sqlDataSetDefineModel.setId(dataSetVO.getDataSetID());
                        sqlDataSetDefineModel.setGroupID(dataSetVO.getDataSetGroupID());
                    } else {
                        sqlDataSetDefineModel.setId("0");
                        sqlDataSetDefineModel.setGroupID("0");
                    }
                } else {
                    // Mapped datasets take the new ID, name, group ID and group path and are
                    // tagged "importDomain", the tag that saveContentWithoutTX later keeps without
                    // another lookup.
                    String newBindDataSetID = dataSetReferenceIDMap.get(bindDatasetID);
                    String newDatasetName = dataSetReferenceNameMap.get(bindDatasetID);
                    String newdataSetGroupID = dataSetReferenceGroupIDMap.get(bindDatasetID);
                    String newdataSetGroupFullPath = dataSetReferenceGroupNameMap.get(bindDatasetID);
                    sqlDataSetDefineModel.setId(newBindDataSetID);
                    sqlDataSetDefineModel.setName(newDatasetName);
                    sqlDataSetDefineModel.setGroupID(newdataSetGroupID);
                    sqlDataSetDefineModel.setGroupName(newdataSetGroupFullPath);
                    sqlDataSetDefineModel.setIsolateTag("importDomain");
                    sqlDataSetDefineModel.setName(newDatasetName);
                    extDataSet.setName(newDatasetName);
                }

                String newDefine = sqlDataSetDefineModel.buildDefine();
                extDataSet.setDefine(newDefine);
            }
        };
        ExtReportImExportUtil.iterateDataset(book, datasetProcesser);

        ExtReportImExportUtil.ReportPropertiesProcesser reportPropertiesProcesser = new ExtReportImExportUtil.ReportPropertiesProcesser() {
            @Override
            public ReportProperties process(ReportProperties reportProperties) throws AbstractQingIntegratedException, SQLException {

                String reportID = reportProperties.getId();

                if (!reportReferenceIDMap.containsKey(reportID)) {
                    
                    String oldName = reportProperties.getName();
                    String pAlias = reportProperties.getPathAlias();
                    String alias = reportProperties.getAlias();
                    String creatorId = reportProperties.getDomain();
                    
                    // An unmapped sub-report keeps only its name, path alias and alias, with empty
                    // ID and group ID.
                    reportProperties = new ReportProperties("", oldName, "");
                    reportProperties.setPathAlias(pAlias);
                    reportProperties.setAlias(alias);
                    
                    // For the preset user's domain the report is looked up with that domain set,
                    // and the domain becomes its creator; otherwise the domain becomes userID.
                    if (IntegratedHelper.getPresetUserId().equals(creatorId)){
                        
                        reportProperties.setDomain(creatorId);
                        ExtReportVO extReportVO = getExtReportDao().findExtReport(reportID, userID, reportProperties);
                        reportProperties.setDomain(extReportVO.getCreatorId());
                    }else{
                        reportProperties.setDomain(userID);
                    }
                    
                } else {

                    String newName = reportReferenceNameMap.get(reportID);
                    String newReportID = reportReferenceIDMap.get(reportID);
                    String newGroupName = reportReferenceGroupNameMap.get(reportID);
                    String newGroupID = reportReferenceGroupIDMap.get(reportID);
                    String alias = reportProperties.getAlias();
                    reportProperties.getPathAlias();
                    // The old root segment is kept and joined with the new group path and name;
                    // root "R", group "G" and name "N" give "R/G/N".
                    String typePathAlias = reportProperties.getPathAlias().split("/")[0];
                    
                    reportProperties = new ReportProperties(newReportID, newName, newGroupID);
                    String pAlias = typePathAlias + "/" + newGroupName + "/" + newName;
                    reportProperties.setPathAlias(pAlias);
                    reportProperties.setAlias(alias);
                    // The "importDomain" domain makes the later save record the reference by this
                    // ID as given.
                    reportProperties.setDomain("importDomain");


                }
                return reportProperties;
            }
        };
        ExtReportImExportUtil.iterateRelativeReport(book, reportPropertiesProcesser);

        ExtReportImExportUtil.ReportImageProcesser reportImageProcesser = new ExtReportImExportUtil.ReportImageProcesser() {
            @Override
            public void process(ReferredImageModel imageModel) {

                // Every image is renamed through the map; a file name with no entry ends up as
                // null.
                String oldFileName = imageModel.getFileName();
                String newFileName = newImageFileNameMap.get(oldFileName);
                imageModel.setFileName(newFileName);
            }
        };
        ExtReportImExportUtil.iterateImage(reportImageProcesser, book);

        ExtReportImExportUtil.ReportEmbedChartProcessor reportEmbedChartProcessor = new ExtReportImExportUtil.ReportEmbedChartProcessor() {
            @Override
            public void process(FlashChartModel model) {
                if (model.getDataNode() != null) {
                    DataFromDataset dataFromDataset = model.getDataNode().getFromDataset();
                    if (dataFromDataset != null) {
                        String bindDatasetID = dataFromDataset.getDatasetId();

                        // Only charts bound to a mapped dataset are changed; they take the new
                        // dataset ID and name.
                        if (dataSetReferenceIDMap.containsKey(dataFromDataset.getDatasetId())) {
                            String newBindDataSetID = dataSetReferenceIDMap.get(bindDatasetID);
                            String newDatasetName = dataSetReferenceNameMap.get(bindDatasetID);
                            dataFromDataset.setDatasetId(newBindDataSetID);
                            dataFromDataset.setDatasetName(newDatasetName);

                        }
                    }
                }
            }
        };
        ExtReportImExportUtil.iterateChart(book, reportEmbedChartProcessor);
    }
}
