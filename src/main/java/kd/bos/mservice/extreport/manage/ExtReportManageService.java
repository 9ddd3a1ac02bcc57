/*
 * Exposes management operations for external reports, data sets and their groups. Each operation
 * takes a map of string request parameters, decodes its JSON parts, hands the work to a domain
 * object and returns the response as bytes. The setters store the context, transaction, database
 * executor and schedule engine, and those values are then passed into every domain built here.
 * Per-type report domains come from a factory on each call, while the group, export and import
 * domains are created once on first use and then reused. Import first reads the first entry of the
 * uploaded file to tell a package from a single file.
 */
package kd.bos.mservice.extreport.manage;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.behavior.BehaviorAssociate;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileVisitor;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.schedule.IScheduleEngineable;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.qing.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.mservice.extreport.imexport.exporter.domain.ExportDomain;
import kd.bos.mservice.extreport.imexport.importer.domain.ImportDomain;
import kd.bos.mservice.extreport.imexport.model.FolderNode;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.ImExportListExtReportVO;
import kd.bos.mservice.extreport.imexport.model.PackageMeta;
import kd.bos.mservice.extreport.imexport.util.ImExportUtil;
import kd.bos.mservice.extreport.manage.domain.ExtReportDomainFactory;
import kd.bos.mservice.extreport.manage.domain.ExtReportGroupDomain;
import kd.bos.mservice.extreport.manage.domain.IExtReportDomain;
import kd.bos.mservice.extreport.manage.model.ExtReportGroupListVO;
import kd.bos.mservice.extreport.manage.model.ExtReportListVO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

/**
 * Gets its collaborators through the three interface setters. Nothing checks that they are set, so
 * each one must be set before any operation that builds a domain.
 */
public class ExtReportManageService implements IQingContextable, IDBAccessable, IScheduleEngineable {
    
    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    private IScheduleEngine scheduleEngine;
    /**
     * The cached domains keep the values they were constructed with, so calling a setter after
     * first use does not reach an already-built domain.
     */
    private ExtReportGroupDomain extReportGroupDomain;
    private ExportDomain exportDomain;
    private ImportDomain importDomain;
    
    
    @Override
    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }
    @Override
    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }
    @Override
    public void setTx(ITransactionManagement tx) {
        this.tx = tx;
    }
    @Override
    public void setScheduleEngine(IScheduleEngine scheduleEngine) {
        this.scheduleEngine = scheduleEngine;
    }
    
    /**
     * Builds the group domain on first call from the current context, transaction and executor,
     * and gives it the schedule engine through its setter rather than its constructor. Later calls
     * return the same instance.
     */
    private ExtReportGroupDomain getExtReportGroupDomain() {
        if (extReportGroupDomain == null){ 
            extReportGroupDomain = new ExtReportGroupDomain(qingContext, tx, dbExcuter);
            extReportGroupDomain.setScheduleEngine(scheduleEngine);
        }
        return extReportGroupDomain;
    }
    /**
     * The export domain is built without the transaction manager. It gets only the context,
     * executor and schedule engine.
     */
    private ExportDomain getExportDomain() {
        if (exportDomain == null) {
            exportDomain = new ExportDomain(qingContext, dbExcuter, scheduleEngine);
        }
        return exportDomain;
    }
    /**
     * Built on first use with all four collaborators and reused for later imports.
     */
    private ImportDomain getImportDomain() {
        if (importDomain == null) {
            importDomain = new ImportDomain(qingContext, tx, dbExcuter, scheduleEngine);
        }
        return importDomain;
    }

    /**
     * Decodes the "model" JSON before the try block, so a decoding failure propagates to the
     * caller instead of becoming an error response. The report's own type string picks which
     * domain saves it.
     */
    public byte[] saveOrUpdateExtReport(Map<String, String> params) {
        ExtReportVO extreportVO = JsonUtil.decodeFromString(params.get("model"), ExtReportVO.class);

        String extRptType = extreportVO.getExtRptType();

        try {
            // The factory chooses the domain implementation from the type string. The user id
            // passed on comes from the injected context, not from the parameters.
            IExtReportDomain extReportDomain = ExtReportDomainFactory.getExtReportDomain(extRptType, qingContext, tx, dbExcuter, scheduleEngine);
            ExtReportVO reportVO = extReportDomain.saveOrUpdateInfo(extreportVO, qingContext.getUserId());
            return ResponseUtil.output(new ResponseSuccessWrap(reportVO));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    /**
     * The domain's check returns nothing that is used here. A normal return gives a success
     * response with a null payload, and any exception from the check becomes an error response.
     */
    public byte[] existExtReport(Map<String, String> params) {
        String extReportType = params.get("extReportType");
        String extReportID = params.get("extReportID");
        try {
            IExtReportDomain extReportDomain = ExtReportDomainFactory.getExtReportDomain(extReportType, qingContext, tx, dbExcuter, scheduleEngine);
            extReportDomain.existExtReport(extReportID, qingContext.getUserId());
            return ResponseUtil.output(new ResponseSuccessWrap(null));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    /**
     * Decodes into a raw List, so the element type is not checked at decode time. The report list
     * is returned under the key "extreportList".
     */
    public byte[] loadExtReportByGroupIDS(Map<String, String> params) {
        try {
            List<String> groupIdList = JsonUtil.decodeFromString(params.get("arrExtReportGroupID"), List.class);
            Map<String, Object> result = new HashMap<String, Object>();

            List<ExtReportVO> extreportList = getExtReportGroupDomain().loadExtReports(groupIdList, qingContext.getUserId());
            result.put("extreportList", extreportList);
            return ResponseUtil.output(new ResponseSuccessWrap(result));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    public byte[] deleteExtReport(Map<String, String> params) {
        try {
            String extRptType = params.get("extRptType");
            String extreportID = params.get("extreportID");
            // parseBoolean yields true only for "true" in any letter case. A missing parameter
            // (null) or a value such as "yes" gives false.
            Boolean isDeletePublish = Boolean.parseBoolean(params.get("isDeletePublish"));

            IExtReportDomain extReportDomain = ExtReportDomainFactory.getExtReportDomain(extRptType, qingContext, tx, dbExcuter, scheduleEngine);
            extReportDomain.delete(extreportID, isDeletePublish, qingContext.getUserId());
            return ResponseUtil.output(new ResponseSuccessWrap(true));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    /**
     * Splits the mixed selection by type, then deletes the data sets through the data-set domain
     * and the external reports through the external-report domain, in that order. Any exception in
     * either step becomes an error response.
     */
    public byte[] batchDeleteExtReport(Map<String, String> params) {
        try {
            List<ExtReportVO> extReportVOList = JsonUtil.decodeFromString(params.get("extReportList"),
                    ExtReportListVO.class).getExtReportList();
            Boolean isDeletePublish = Boolean.parseBoolean(params.get("isDeletePublish"));

            List<ExtReportVO> selectedExtReportVOList = new ArrayList<ExtReportVO>(8);
            Set<String> selectedExtReportVOSet = new HashSet<String>(8);
            List<ExtReportVO> selectedDataSetVOList = new ArrayList<ExtReportVO>(8);
            Set<String> selectedDataSetVOSet = new HashSet<String>(8);
            // Fills the four collections passed in. The lists hold the full objects and the sets
            // hold only their IDs, and each pair is handed to the delete call for its type.
            spiltSelectedVOList(extReportVOList, selectedExtReportVOList, selectedExtReportVOSet,
                    selectedDataSetVOList, selectedDataSetVOSet);

            IExtReportDomain dataSetDomain = ExtReportDomainFactory.getExtReportDomain(ExtRptTypeEnum.DATA_SET.getType(),
                    qingContext, tx, dbExcuter, scheduleEngine);
            dataSetDomain.delete(selectedDataSetVOList, selectedDataSetVOSet, isDeletePublish, qingContext.getUserId());

            IExtReportDomain extReportDomain = ExtReportDomainFactory.getExtReportDomain(ExtRptTypeEnum.EXT_REPORT.getType(),
                    qingContext, tx, dbExcuter, scheduleEngine);
            extReportDomain.delete(selectedExtReportVOList, selectedExtReportVOSet, isDeletePublish, qingContext.getUserId());

            return ResponseUtil.output(new ResponseSuccessWrap(true));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    /**
     * Sorts each selected object by its type string into the external-report pair or the data-set
     * pair. Objects of any other type, or with a null type, fall into neither and are dropped. For
     * example, with A as an external report, B as a data set and C of another type, the results
     * are [A]/{A} and [B]/{B}, and C is ignored. A duplicate ID appears twice in a list but once
     * in its set.
     */
    private void spiltSelectedVOList(List<ExtReportVO> extReportVOList,
                                     List<ExtReportVO> selectedExtReportVOList,
                                     Set<String> selectedExtReportVOSet,
                                     List<ExtReportVO> selectedDataSetVOList,
                                     Set<String> selectedDataSetVOSet) {
        for (ExtReportVO selectedVO : extReportVOList) {
            String extReportId = selectedVO.getExtReportID();
            if (ExtRptTypeEnum.EXT_REPORT.getType().equals(selectedVO.getExtRptType())) {
                selectedExtReportVOList.add(selectedVO);
                selectedExtReportVOSet.add(extReportId);
            } else if (ExtRptTypeEnum.DATA_SET.getType().equals(selectedVO.getExtRptType())) {
                selectedDataSetVOList.add(selectedVO);
                selectedDataSetVOSet.add(extReportId);
            }
        }
    }
    /**
     * Builds a new value object from the parameters instead of decoding a model. The copy flag is
     * read from "CopyExtReport", and parseBoolean treats a missing value as false. The same object
     * is returned after the domain's copy, so any fields the domain sets on it reach the response.
     */
    public byte[] copyExtReport(Map<String, String> params) {
        try {
            String extRptType = params.get("extRptType");
            String dataSetType = params.get("dataSetType");
            String newExtReportGroupID = params.get("extreportGroupID");
            String newExtReportName = params.get("copyName");
            String extReportID = params.get("extReportID");
            boolean isCopy = Boolean.parseBoolean(params.get("CopyExtReport"));
            ExtReportVO extreportVO = new ExtReportVO();
            extreportVO.setExtReportGroupID(newExtReportGroupID);
            extreportVO.setExtReportName(newExtReportName);
            extreportVO.setExtReportID(extReportID);
            extreportVO.setExtRptType(extRptType);
            extreportVO.setDataSetType(dataSetType);
            extreportVO.setCopy(isCopy);
            // Only a real copy gets a fresh ID map, a fresh cycle list and a level of 0. When the
            // flag is false, these fields keep whatever defaults ExtReportVO has.
            if (extreportVO.isCopy()) {
                extreportVO.setIdMapped(new HashMap<String, String>(16));
                extreportVO.setCicleList( new LinkedList<String>()); 
                extreportVO.setLevel(0);
            }

            IExtReportDomain extReportDomain = ExtReportDomainFactory.getExtReportDomain(extRptType, qingContext, tx, dbExcuter, scheduleEngine);
            extReportDomain.copy(extreportVO, qingContext.getUserId());

            return ResponseUtil.output(new ResponseSuccessWrap(extreportVO));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    /**
     * The conflict list and the delete list are created once and passed to both domain moves, so
     * they collect entries from data sets and external reports together. The two boolean flags are
     * passed through unchanged and are not interpreted here.
     */
    public byte[] moveExtReport(Map<String, String> params) {
        try {
            Map<String, Object> result = new HashMap<String, Object>();
            List<ExtReportVO> moveConflictExtReportList = new ArrayList<ExtReportVO>(10);
            List<ExtReportVO> deleteExistExtReportList = new ArrayList<ExtReportVO>(10);

            List<ExtReportVO> extReportVOList = JsonUtil.decodeFromString(params.get("extReportList"),
                    ExtReportListVO.class).getExtReportList();
            String extreportGroupID = params.get("extreportGroupID");
            boolean bMultiChoiceMove = Boolean.parseBoolean(params.get("bMultiChoiceMove"));
            boolean bFirstTimeMove = Boolean.parseBoolean(params.get("bFirstTimeMove"));

            List<ExtReportVO> selectedExtReportVOList = new ArrayList<ExtReportVO>(8);
            Set<String> selectedExtReportVOSet = new HashSet<String>(8);
            List<ExtReportVO> selectedDataSetVOList = new ArrayList<ExtReportVO>(8);
            Set<String> selectedDataSetVOSet = new HashSet<String>(8);
            spiltSelectedVOList(extReportVOList, selectedExtReportVOList, selectedExtReportVOSet,
                    selectedDataSetVOList, selectedDataSetVOSet);

            IExtReportDomain dataSetDomain = ExtReportDomainFactory.getExtReportDomain(ExtRptTypeEnum.DATA_SET.getType(),
                    qingContext, tx, dbExcuter, scheduleEngine);
            // Data sets are moved first. The domain returns its resulting objects and may add
            // entries to the two shared lists.
            List<ExtReportVO> dataSetVOS = dataSetDomain.move(selectedDataSetVOList, selectedDataSetVOSet,
                    moveConflictExtReportList, deleteExistExtReportList, bMultiChoiceMove,
                    bFirstTimeMove, extreportGroupID, qingContext.getUserId());

            IExtReportDomain extReportDomain = ExtReportDomainFactory.getExtReportDomain(ExtRptTypeEnum.EXT_REPORT.getType(),
                    qingContext, tx, dbExcuter, scheduleEngine);
            List<ExtReportVO> extReportVOS = extReportDomain.move(selectedExtReportVOList, selectedExtReportVOSet,
                    moveConflictExtReportList, deleteExistExtReportList, bMultiChoiceMove,
                    bFirstTimeMove, extreportGroupID, qingContext.getUserId());

            // The combined list has the data-set results first, then the external-report results.
            // It is returned together with the shared conflict list and delete list.
            List<ExtReportVO> extreportList = new ArrayList<ExtReportVO>(8);
            extreportList.addAll(dataSetVOS);
            extreportList.addAll(extReportVOS);
            result.put("extreportList", extreportList);
            result.put("conflictExtreportList", moveConflictExtReportList);
            result.put("deleteExtreportList", deleteExistExtReportList);
            return ResponseUtil.output(new ResponseSuccessWrap(result));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    /**
     * The sort field and sort order are passed through unvalidated. The timestamp parameter is not
     * used in the query and is returned unchanged.
     */
    public byte[] loadSortedExtReportByGroupId(Map<String, String> params) {
        try {
            String extreportGroupID = params.get("extreportGroupID");
            String sSortField = params.get("sSortField");
            String sSortOrder = params.get("sSortOrder");
            String sTimeStamp = params.get("sTimeStamp");

            List<ExtReportVO> extreportList = getExtReportGroupDomain().loadSortedExtReportByGroupId(extreportGroupID,
                                                                                sSortField, sSortOrder, qingContext.getUserId());
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("extreportList", extreportList);
            // The payload is a two-element array: the timestamp first, then the result map.
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(new Object[] {sTimeStamp, resultMap});
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    /**
     * Deletes a group by ID for the current user and returns TRUE when the domain call completes
     * without throwing.
     */
    public byte[] deleteExtReportGroup(Map<String, String> params) {
        try {
            String extreportGroupID = params.get("extreportGroupID");
            getExtReportGroupDomain().deleteExtReportGroup(extreportGroupID, qingContext.getUserId());
            return ResponseUtil.output(new ResponseSuccessWrap(Boolean.TRUE));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    /**
     * As with report saving, the "model" JSON is decoded outside the try block, so a decoding
     * failure is not turned into an error response. The domain's returned value becomes the
     * payload.
     */
    public byte[] saveOrUpdateExtReportGroup(Map<String, String> params) {
        ExtReportGroupVO extreportGroupVO = JsonUtil.decodeFromString(params.get("model"), ExtReportGroupVO.class);

        try {
            return ResponseUtil.output(new ResponseSuccessWrap(getExtReportGroupDomain().saveOrUpdateExtReportGroup(extreportGroupVO, qingContext.getUserId())));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    /**
     * Loads the groups visible to the current user and returns them under the key
     * "extreportGroupList".
     */
    public byte[] loadExtReportGroups(Map<String, String> params) {
        try {
            Map<String, Object> result = new HashMap<String, Object>();
            List<ExtReportGroupVO> extreportGroupList = getExtReportGroupDomain().loadExtReportGroups(qingContext.getUserId());
            result.put("extreportGroupList", extreportGroupList);
            return ResponseUtil.output(new ResponseSuccessWrap(result));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    /**
     * The permission check takes no user id here, unlike the other group-domain calls. The Boolean
     * result is returned under the key "presetManagePerm".
     */
    public byte[] checkPresetManagePerm(Map<String, String> params) {
        try {
            Map<String, Object> result = new HashMap<String, Object>();
            Boolean bPresetManage = getExtReportGroupDomain().checkPresetManagePermission();
            result.put("presetManagePerm", bPresetManage);
            return ResponseUtil.output(new ResponseSuccessWrap(result));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    @BehaviorAssociate(behavior = true)
    public byte[] saveOrderExtReportGroup(Map<String, String> params) {
        List<ExtReportGroupVO> extReportGroupList = JsonUtil.decodeFromString(params.get("extReportGroupList"),
                ExtReportGroupListVO.class).getExtReportGroupList();
        try {
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(getExtReportGroupDomain().saveOrderExtReportGroup(extReportGroupList, qingContext.getUserId()));
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    
    //Import and export ext report 
    public byte[] getAllExtReportForExport(Map<String, String> params) {
        // Loads the group tree with the flag set to true. loadExtReportWithoutDataset makes the
        // same call with false, and that flag is the only difference between the two methods.
        String userID = qingContext.getUserId();
        try {
            FolderNode root = getExtReportGroupDomain().loadExtReportFolderNode(userID, true);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(root);
            return ResponseUtil.output(wrap);
        } catch (Exception e){
            return ResponseUtil.output(e);
        }

    }
    @BehaviorAssociate(behavior=true)
    public byte[] confirmExportExtReport(Map<String, String> params) {
        List<ImExportExtReportVO> extReportList = JsonUtil.decodeFromString(params.get("extReportList"), ImExportListExtReportVO.class).getExportExtReports();
        boolean withPublish = Boolean.parseBoolean(params.get("withPublish"));
        try {
            String filename = getExportDomain().executeExport(extReportList, withPublish);
            return ResponseUtil.output(new ResponseSuccessWrap(filename));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }
    /**
     * Returns a folder tree the user can choose from, without importing anything. The tree comes
     * from the package meta when the upload is a package, or otherwise from the original file name
     * and the current group path.
     */
    public byte[] getSelectableForImportExtReport(Map<String, String> params) {
        String fileName = params.get("fileName");
        String fileOrignalName = params.get("fileOrignalName");
        String sCurrentExtReportGroupFullPath = params.get("sCurrentExtReportGroupFullPath");

        FolderNode root = null;
        InputStream in = null;
        ZipInputStream zipStream = null;

        try {
            // Opens the uploaded temporary file by the name it was stored under. The original name
            // is used only to build the single-file tree.
            IQingFileVisitor zipFile = FileFactory.newFileVisitor(QingTempFileType.UPLOAD, fileName);
            in = zipFile.getInputStream();
            zipStream = new ZipInputStream(in);
            // ZipInputStream returns null both for an empty archive and for data that does not
            // start with a zip entry header. In either case the upload is treated as a single
            // non-zipped file.
            ZipEntry firstEntry = zipStream.getNextEntry();
            if (firstEntry == null) {
                root = ImportDomain.getImportExtReportFolderForSingleFile(fileOrignalName, sCurrentExtReportGroupFullPath);
            } else {
                String firstFileName = firstEntry.getName();
                // a package starts with its meta entry; anything else is a single file
                if ("package-meta.xml".equals(firstFileName)) {
                    PackageMeta packageMeta = new PackageMeta();
                    // After getNextEntry the stream sits at the meta entry, so the helper reads
                    // that entry's content. The content is then parsed as XML into the
                    // PackageMeta.
                    ByteArrayInputStream byteArrayInputStream = ImExportUtil.getInputStreamFromZipInputStream(zipStream);
                    IXmlElement mateXmlElement = XmlUtil.loadRootElement(byteArrayInputStream);
                    packageMeta.fromXml(mateXmlElement);
                    root = ImportDomain.getImportExtReportFolder(packageMeta);
                } else {
                    root = ImportDomain.getImportExtReportFolderForSingleFile(fileOrignalName, sCurrentExtReportGroupFullPath);
                }
            }
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(root);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        } finally {
            // Closes both streams whichever path was taken, including when the file could not be
            // opened and the references are still null.
            CloseUtil.close(new Closeable[] {in, zipStream});
        }
    }
    /**
     * Uses the same first-entry test as getSelectableForImportExtReport to choose between
     * importing a package, a single zipped file or a single non-zipped file. The selected reports,
     * the first-import flag and the resource strategy go to the chosen import. The report list is
     * decoded before the try block.
     */
    public byte[] importSelectedExtReport(Map<String, String> params) {
        String fileName = params.get("fileName");
        String fileOrignalName = params.get("fileOrignalName");
        String resourceStrategy = params.get("sourceStrategy");
        String sCurrentExtReportGroupFullPath = params.get("sCurrentExtReportGroupFullPath");
        boolean firstTimeImport = Boolean.parseBoolean(params.get("firstTimeImport"));

        List<ImExportExtReportVO> extReportList = JsonUtil.decodeFromString(params.get("extReportList"),ImExportListExtReportVO.class).getExportExtReports();

        Map<String, Object> result = null;
        ZipInputStream zipInputStream = null;
        InputStream in = null;

        try {
            IQingFileVisitor zipFile = FileFactory.newFileVisitor(QingTempFileType.UPLOAD, fileName);
            in = zipFile.getInputStream();
            zipInputStream = new ZipInputStream(in);
            ZipEntry firstEntry = zipInputStream.getNextEntry();
            if (firstEntry == null) {
                // No zip entry means the upload is not a zip. The import gets the stored file name
                // rather than the open stream, so it does its own reading.
                result = getImportDomain().executeImportForSingleKds(fileName, fileOrignalName, sCurrentExtReportGroupFullPath, extReportList, firstTimeImport, resourceStrategy);
            } else {
                String firstFileName = firstEntry.getName();
                if ("package-meta.xml".equals(firstFileName)) {
                    PackageMeta packageMeta = new PackageMeta();
                    ByteArrayInputStream arrayInputStream = ImExportUtil.getInputStreamFromZipInputStream(zipInputStream);
                    IXmlElement mateXmlElement = XmlUtil.loadRootElement(arrayInputStream);
                    packageMeta.fromXml(mateXmlElement);
                    // The zip stream is passed on positioned after the meta entry, so the import
                    // continues from the next entry. It must not be reset or reopened here.
                    result = getImportDomain().executeImport(zipInputStream, packageMeta, extReportList, firstTimeImport, resourceStrategy);
                } else {
                    // A zip whose first entry is not the package meta is treated as a single file.
                    // The first entry is passed along because the stream has already moved past
                    // that entry's header.
                    result = getImportDomain().executeImportForSingleKdsql(zipInputStream, firstEntry, fileName, fileOrignalName, sCurrentExtReportGroupFullPath, extReportList, firstTimeImport, resourceStrategy);
                }
            }
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(result);
            return ResponseUtil.output(wrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        } finally {
            // Both streams are closed in the finally block, after the import has finished with the
            // zip stream.
            CloseUtil.close(new Closeable[] {in, zipInputStream});
        }
    }
    /**
     * Same as getAllExtReportForExport except that the flag passed to the group domain is false.
     */
    public byte[] loadExtReportWithoutDataset(Map<String, String> params) {
        String userID = qingContext.getUserId();
        try {
            FolderNode root = getExtReportGroupDomain().loadExtReportFolderNode(userID, false);
            ResponseSuccessWrap wrap = new ResponseSuccessWrap(root);
            return ResponseUtil.output(wrap);
        } catch (Exception e){
            return ResponseUtil.output(e);
        }
    }
}
