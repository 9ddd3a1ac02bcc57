/*
 * Declares the importer contract: a bulk import from a package, driven by the file name map, the
 * selected reports, a first-import flag and a conflict list, plus overwrite and rename imports
 * that each take a single report value.
 */
package kd.bos.mservice.extreport.imexport.importer.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.imexport.importer.exception.ImportExtReportException;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.PackageMeta;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;

public abstract class AbstractImporter {
    public static final String IMPORT_DOMAIN = "importDomain";

    public abstract void doImport(Map<String, String> importFileNameMap, List<ImExportExtReportVO> selectedExtReportVOList, PackageMeta packageMeta, boolean isFirstTimeImport, List<ImExportExtReportVO> importConflictExtReportList)
            throws AbstractQingIntegratedException, ImportExtReportException;

    public abstract void overwriteImport(ExtReportVO extReportVO)
            throws ExtReportManagementException, AbstractQingIntegratedException;

    public abstract void renameImport(ExtReportVO extReportVO)
            throws ExtReportManagementException, AbstractQingIntegratedException;
}
