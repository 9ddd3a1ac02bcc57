/*
 * Imports a batch of selected extended reports from an unpacked import package, with no database
 * transaction around the whole run. For each selected entry, doImportWithoutTx skips ignored or
 * absent reports and resolves or creates the target group by full path. It then saves, overwrites
 * or renames the report info and imports referenced pictures not yet handled in this run. Next it
 * reads the packed book, rewrites its references through fixReport, stores the packed content and
 * saves publish records. After each report its old-to-new id, name and group mappings are
 * recorded, so reports later in the list are fixed against them, while collaborating domains are
 * created lazily and share the context and executor.
 */
package kd.bos.mservice.extreport.imexport.importer.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.imagelibrary.domian.PictureImExportDomain;
import com.dornemex.bos.qing.imagelibrary.imexport.model.Picture;
import com.dornemex.bos.qing.publish.exception.PublishException;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.io.kds.HighVersionException;
import com.dornemex.cosmic.ctrl.kds.io.kds.KdsToBook;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.imexport.importer.exception.ImportExtReportException;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO.ImportStrategyType;
import kd.bos.mservice.extreport.imexport.model.PackageMeta;
import kd.bos.mservice.extreport.imexport.model.extreport.ExtReportBookObject;
import kd.bos.mservice.extreport.imexport.model.extreport.ExtReportObject;
import kd.bos.mservice.extreport.imexport.model.publish.RptPublishImportConflictVO;
import kd.bos.mservice.extreport.imexport.model.publish.RptPublishObject;
import kd.bos.mservice.extreport.imexport.model.ref.ExtRptRefEnum;
import kd.bos.mservice.extreport.imexport.model.ref.ExtRptReference;
import kd.bos.mservice.extreport.imexport.util.ImExportUtil;
import kd.bos.mservice.extreport.manage.domain.ExtReportGroupDomain;
import kd.bos.mservice.extreport.manage.domain.ExtReportManageDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.exception.ExtReportNameDuplicateException;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

/**
 * 多维报表导入 domain
 */
public class ExtReportImportDomain {

    /**
     * Shared context, executor and transaction handle, passed unchanged to every lazily created
     * collaborator.
     */
    private QingContext qingContext;
    private IDBExcuter dbExcuter;
    private ITransactionManagement tx;

    /**
     * Only handed on to the manage domain when it is first created.
     */
    private IScheduleEngine scheduleEngine;

    private ExtReportGroupDomain extReportGroupDomain;
    private ExtReportManageDomain extReportManageDomain;
    private PictureImExportDomain pictureImExportDomain;
    private RptPublishImporterDomain rptPublishImporterDomain;


    /**
     * Created on first call and reused; unlike the other lazy getters, this one passes the
     * transaction handle through rather than null.
     */
    private RptPublishImporterDomain getRptPublishImporterDomain() {
        if (rptPublishImporterDomain == null) {
            rptPublishImporterDomain = new RptPublishImporterDomain(qingContext, tx, dbExcuter);
        }
        return rptPublishImporterDomain;
    }

    /**
     * Stores dependencies only; the four helper domains are built on first use by their getters.
     */
    public ExtReportImportDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter, IScheduleEngine scheduleEngine) {
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
        this.scheduleEngine = scheduleEngine;
        this.tx = tx;
    }

    /**
     * Lazily built with null as the second constructor argument, where the publish importer
     * receives tx.
     */
    private ExtReportGroupDomain getExtReportGroupDomain() {
        if (extReportGroupDomain == null) {
            extReportGroupDomain = new ExtReportGroupDomain(qingContext, null, dbExcuter);
        }
        return extReportGroupDomain;
    }

    /**
     * Lazily built with null as the second argument plus the schedule engine; every report info
     * and content save in this class goes through this single instance.
     */
    private ExtReportManageDomain getExtReportManageDomain() {
        if (extReportManageDomain == null) {
            extReportManageDomain = new ExtReportManageDomain(qingContext, null, dbExcuter, scheduleEngine);
        }
        return extReportManageDomain;
    }

    /**
     * Lazily built with null as the second argument; used only for picture import.
     */
    private PictureImExportDomain getPictureImExportDomain() {
        if (pictureImExportDomain == null) {
            pictureImExportDomain = new PictureImExportDomain(qingContext, null, dbExcuter);
        }
        return pictureImExportDomain;
    }

    /**
     * Groups publish objects by the report they belong to: a key with an empty list is made for
     * each selected entry of the EXT_REPORT type, then each publish object is added to the list
     * whose key equals its publish tag id. Objects whose tag id matches no key are dropped.
     * Example: selected A (EXT_REPORT) and B (another type), publish objects tagged A, A, C give
     * {A: [first, second]}. An empty selection returns an empty map without reading
     * rptPublishObjects.
     */
    public Map<String, List<RptPublishObject>> collectRptPublishObject(List<ImExportExtReportVO> selectedExtReportVOList,
            List<RptPublishObject> rptPublishObjects) {
        Map<String, List<RptPublishObject>> result = new HashMap<>();
        if (CollectionUtils.isEmpty(selectedExtReportVOList)) {
            return result;
        }
        for (int i = 0; i < selectedExtReportVOList.size(); i++) {
            ImExportExtReportVO imExportExtReportVO = selectedExtReportVOList.get(i);
            if (ExtRptTypeEnum.EXT_REPORT.getType().equals(imExportExtReportVO.getExtRptType())) {
                String extreportID = imExportExtReportVO.getExtreportID();
                result.put(extreportID, new ArrayList<RptPublishObject>());
            }
        }
        // rptPublishObjects is iterated without a null check, so it must be non-null whenever the
        // selection is not empty.
        for (int i = 0; i < rptPublishObjects.size(); i++) {
            String tagId = rptPublishObjects.get(i).getPublishPO().getTagId();
            List<RptPublishObject> rptPublishObjectList = result.get(tagId);
            if (rptPublishObjectList != null) {
                rptPublishObjectList.add(rptPublishObjects.get(i));
            }
        }
        return result;
    }

    /**
     * 导入报表，整套导入动作没有数据库事物
     *
     * @param importFileNameMap           导入文件名关联表，key：导入包的文件名，value：解压缩到临时目录的文件名
     * @param selectedExtReportVOList     选择的待导入报表列表
     * @param packageMeta                 导入包元数据信息
     * @param isFirstTimeImport           是否首次导入
     * @param importConflictExtReportList 导入冲突的报表列表，传入后面会用
     */
    public void doImportWithoutTx(Map<String, String> importFileNameMap,
            List<ImExportExtReportVO> selectedExtReportVOList,
            PackageMeta packageMeta, boolean isFirstTimeImport,
            List<ImExportExtReportVO> importConflictExtReportList,
            List<RptPublishImportConflictVO> rptPublishImportConflictVOList,
            Map<String, String> dataSetReferenceIDMap,
            Map<String, String> dataSetReferenceNameMap,
            Map<String, String> dataSetReferenceGroupNameMap,
            Map<String, String> dataSetReferenceGroupIDMap,
            Map<String, ExtReportGroupVO> extReportGroupVOMap,
            String resourceStrategy) throws AbstractQingIntegratedException, SQLException, ImportExtReportException, PublishException, ExtReportManagementException {

        // 如果导入列表为空 则直接返回
        if (CollectionUtils.isEmpty(selectedExtReportVOList)) {
            return;
        }

        // 构建导入包中所有要导入的数据分析Object的map
        Map<String, ExtReportObject> allImportExtReportObjectMap = packageMeta.buildAllImportExtReportObjectMap();
        // Built once per run and later looked up by the old report id when publish records are
        // saved.
        Map<String, List<RptPublishObject>> rptPublishObjectMap = collectRptPublishObject(selectedExtReportVOList, packageMeta.getRptPublishObjects());


        //维护本次导入各个旧报表id和新报表id的关联关系
        Map<String, String> reportReferenceIDMap = new HashMap<String, String>(16);
        // These four maps start empty and gain an entry only after a report has been fully saved,
        // so fixReport for a given report sees only reports earlier in the selection order.
        Map<String, String> reportReferenceNameMap = new HashMap<String, String>(16);
        Map<String, String> reportReferenceGroupNameMap = new HashMap<String, String>(16);
        Map<String, String> reportReferenceGroupIDMap = new HashMap<String, String>(16);

        // 维护本次导入已经处理过的引用，key：引用ID
        Map<String, ExtRptReference> processedRefs = new HashMap<String, ExtRptReference>(16);
        // Filled by picture import with names for imported images and shared across all reports in
        // the run, so fixReport can rewrite image references in every book.
        Map<String, String> newImageFileNameMap = new HashMap<String, String>(8);
        String userID = qingContext.getUserId();

        for (ImExportExtReportVO imexportExtReportVO : selectedExtReportVOList) {
            String stragtegy = imexportExtReportVO.getStrategy();
            kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO.ImportStrategyType strategyType = null;
            // The strategy is parsed only when this is not the first import; valueOf throws for a
            // name that is not an ImportStrategyType constant, and a null strategy leaves
            // strategyType null so neither overwrite nor rename below runs.
            if (!isFirstTimeImport && stragtegy != null && (strategyType = ImportStrategyType.valueOf(stragtegy)) == ImportStrategyType.ignore) {
                continue;
            }
            //导入的报表ID
            String importExtreportID = imexportExtReportVO.getExtreportID();
            // Selected entries with no object in the package are skipped silently and get no
            // mapping entries.
            ExtReportObject importExtReportObject = allImportExtReportObjectMap.get(importExtreportID);
            if (importExtReportObject == null) {
                // 导入包中不存在向记录。
                continue;
            }

            //根据关联路径查询数据集分组对象，若不存在则新建分组对象。
            ExtReportGroupVO groupVO = processCategoryWithParent(imexportExtReportVO, extReportGroupVOMap, userID);

            // A fresh VO is saved on every path; the report id used afterwards comes from the save
            // calls that fill this VO.
            String reportName = imexportExtReportVO.getExtreportName();
            String groupID = groupVO.getExtReportGroupID();
            ExtReportVO extreportVO = new ExtReportVO();
            extreportVO.setExtReportName(reportName);
            extreportVO.setExtReportGroupID(groupID);
            extreportVO.setDescription(importExtReportObject.getImExportExtReportVO().getDescription());
            extreportVO.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
            extreportVO.setTemplateType("0");
            //首次导入
            if (isFirstTimeImport) {
                // On a first import a duplicate name skips every later step for that report,
                // including references, content, publish and mappings, leaving it to the caller
                // through importConflictExtReportList.
                try {
                    //首次导入的情况下，如果存在了同名同路径的报表，则抛ExtReportNameDuplicateException异常。
                    getExtReportManageDomain().saveImportInfoWithoutTx(groupVO, extreportVO, userID);
                } catch (ExtReportNameDuplicateException e) {
                    //如果是首次导入，同名的报表就放入到importConflictExtReportList列表中。后面发起在线导入冲突检测。
                    importConflictExtReportList.add(imexportExtReportVO);
                    continue;
                }
            } else {
                // On a repeat import, overwrite replaces the existing report info and rename
                // stores it under a new name; the name actually recorded in the mapping comes from
                // the VO after the save.
                if (strategyType == ImportStrategyType.overwrite) {
                    getExtReportManageDomain().overwriteInfoImport(groupVO, extreportVO, userID);
                } else if (strategyType == ImportStrategyType.rename) {
                    getExtReportManageDomain().renameInfoImport(groupVO, extreportVO, userID);
                }
            }

            // 处理当前Rpt的References
            List<ExtRptReference> references = importExtReportObject.getReferences();
            // Pictures are imported before the book is fixed so newImageFileNameMap already holds
            // this report's images when fixReport runs.
            processCurrentRptRefs(packageMeta, importFileNameMap, references, resourceStrategy, newImageFileNameMap, processedRefs);

            byte[] content = null;
            ExtReportBookObject bookObject = importExtReportObject.getBookObject();
            // A report without a book object is still saved, with null content.
            if (bookObject != null) {
                String fileName = bookObject.getBookFileName();
                String datasetFileName = importFileNameMap.get(fileName);
                // The package file name is translated to its temp-directory name; a name absent
                // from importFileNameMap yields null here.
                Book book = readReportFile(datasetFileName);
                // Receives the dataset maps supplied by the caller together with the report maps
                // built in this loop, and rewrites the book in place before it is packed.
                getExtReportManageDomain().fixReport(dataSetReferenceIDMap,
                        dataSetReferenceNameMap,
                        dataSetReferenceGroupNameMap,
                        dataSetReferenceGroupIDMap,
                        reportReferenceIDMap,
                        reportReferenceNameMap,
                        reportReferenceGroupNameMap,
                        reportReferenceGroupIDMap,
                        newImageFileNameMap,
                        book,
                        userID);
                try {
                    // Any packing failure is wrapped in ImportExtReportException, which ends the
                    // whole loop; reports saved earlier stay saved because no transaction
                    // surrounds them.
                    content = BookIOUtil.pack(book);
                } catch (Exception e) {
                    throw new ImportExtReportException(e);
                }
            }

            //保存报表内容 extreportVO的内容会更新
            getExtReportManageDomain().saveImportContentWithoutTx(extreportVO, content, userID, userID);


            // Runs after the content save has updated extreportVO; the old id selects this
            // report's publish objects from rptPublishObjectMap and conflicts are collected into
            // the caller's list.
            getRptPublishImporterDomain().savePublishWithoutTx(
                    imexportExtReportVO,
                    rptPublishImportConflictVOList,
                    rptPublishObjectMap,
                    importExtreportID,
                    extreportVO,
                    groupVO.getExtReportGroupName());

            //维护旧报表和新报表的关联关系
            reportReferenceIDMap.put(importExtreportID, extreportVO.getExtReportID());
            // Keyed by the old id from the package, so references to it in later books resolve to
            // the saved report.
            reportReferenceNameMap.put(importExtreportID, extreportVO.getExtReportName());
            reportReferenceGroupIDMap.put(importExtreportID, groupVO.getExtReportGroupID());
            // The group name map stores the group's full path rather than its short name.
            reportReferenceGroupNameMap.put(importExtreportID, groupVO.getExtreportGroupFullPath());
        }
    }


    /**
     * Delegates to the group domain, which looks the full path up in extReportGroupVOMap and
     * creates missing groups, so repeated paths across reports resolve to one group.
     */
    private ExtReportGroupVO processCategoryWithParent(
            ImExportExtReportVO imexportDataSetVO,
            Map<String, ExtReportGroupVO> extReportGroupVOMap,
            String userID) throws AbstractQingIntegratedException, SQLException {
        //获取报表分组全路径
        String groupFullPath = imexportDataSetVO.getExtreportGroupName();
        //从关联关系中查找是否存在对应的分组对象，若不存在则新建。
        ExtReportGroupVO groupVO = getExtReportGroupDomain().saveOrUpdateExtReportGroupByFullPathWithoutTx(groupFullPath, extReportGroupVOMap, userID);
        return groupVO;
    }

    /**
     * 解析导入时冲突策略成int型
     */
    private int parseStringStrategyToInt(String conflictStrategy) {
        // Maps strategy names to the codes passed to picture import: "ignore" gives 0, "overwrite"
        // 1 and "rename" 2, while null or any other text falls back to 0, the same as ignore.
        if (ImportStrategyType.ignore.name().equals(conflictStrategy)) {
            return 0;
        }
        if (ImportStrategyType.overwrite.name().equals(conflictStrategy)) {
            return 1;
        }
        if (ImportStrategyType.rename.name().equals(conflictStrategy)) {
            return 2;
        }
        return 0;
    }

    /**
     * Loads a book from a file in the upload temp area; any load failure becomes
     * ImportExtReportException, so callers never get a null book back from a thrown error.
     */
    private Book readReportFile(String fileName) throws ImportExtReportException {
        KdsToBook kdsToBook = new KdsToBook();
        Book book = null;
        try {
            InputStream inputStream = ImExportUtil.getInputStreamByFileName(fileName, QingTempFileType.UPLOAD);
            book = kdsToBook.load(inputStream);
        } catch (HighVersionException e) {
            // A file written by a newer format version gets a localized message with #1 replaced
            // by the file's version and #2 by the reader's version.
            String errorMsg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "wrongVersion", "报表导入失败：您选择的报表文件版本(#1)高于当前报表系统读取器版本(#2)。");
            errorMsg = errorMsg.replace("#1", String.valueOf(e.getTargetVersion()));
            errorMsg = errorMsg.replace("#2", String.valueOf(e.getInterpretorVersion()));
            throw new ImportExtReportException(errorMsg);
        } catch (Exception e) {
            // Every other failure, including opening the stream, is wrapped unchanged as the
            // cause.
            throw new ImportExtReportException(e);
        }
        return book;
    }

    /**
     * 处理当前报表的引用，导入其中尚未处理的图片
     */
    private void processCurrentRptRefs(PackageMeta packageMeta,
                                       Map<String, String> importFileNameMap,
                                       List<ExtRptReference> references,
                                       String resourceStrategy,
                                       Map<String, String> newImageFileNameMap,
                                       Map<String, ExtRptReference> processedRefs) {
        // Null or empty reference lists import nothing and leave processedRefs untouched.
        if (references == null || references.isEmpty()) {
            return;
        }
        //当前报表引用且尚未处理的图片文件名列表
        List<String> imageFileNames = new ArrayList<String>(8);

        for (ExtRptReference reference : references) {
            int refType = reference.getRefType();
            String refId = reference.getRefId();
            // processedRefs spans the whole run, so a reference id seen in an earlier report is
            // skipped. Example: report 1 refers to img1 and report 2 to img1 and img2, so the
            // second call imports only img2.
            if (processedRefs.containsKey(refId)) {// 之前导入图片，直接使用
                continue;
            }
            // Only image references with a non-empty id are imported, yet every unseen reference,
            // images or not, is marked as processed below.
            if (refType == ExtRptRefEnum.IMAGE.type() && StringUtils.isNotEmpty(refId)) {
                imageFileNames.add(refId);
            }
            processedRefs.put(refId, reference);

        }
        //导入图片
        importPictures(imageFileNames, packageMeta, resourceStrategy, importFileNameMap, newImageFileNameMap);
    }


    private void importPictures(List<String> imageFileNames,
                                PackageMeta packageMeta,
                                String resourceStrategy,
                                Map<String, String> importFileNameMap,
                                Map<String, String> newImageFileNameMap) {
        // Skips the package scan when this report brings no new images.
        if (imageFileNames.isEmpty()) {
            return;
        }

        List<Picture> currentRptPictures = new ArrayList<Picture>(8);
        List<Picture> pictures = packageMeta.getPictures();
        // Package pictures are matched by id against the requested image names; requested names
        // with no matching picture are ignored.
        for (Picture picture : pictures) {
            String imageFileName = picture.getId();
            if (imageFileNames.contains(imageFileName)) {
                currentRptPictures.add(picture);
            }
        }
        if (!currentRptPictures.isEmpty()) {
            try {
                // Imports run as preset when the current user is the platform's preset user.
                boolean isPreset = IntegratedHelper.getPresetUserId().equals(qingContext.getUserId());
                // 导入图片
                getPictureImExportDomain().doImportAtOnceWithoutTx(
                        currentRptPictures,
                        importFileNameMap,
                        parseStringStrategyToInt(resourceStrategy),
                        newImageFileNameMap,
                        isPreset,
                        "qing_rpt");
            } catch (Exception e) {
                // Picture failures are logged and swallowed, so the report import continues, and
                // the failed images may have no entry in newImageFileNameMap when the book is
                // fixed.
                LogUtil.error("report: import picture error.", e);
            }
        }
    }

}
