/*
 * Imports the selected datasets from an unpacked package into report storage, one dataset at a
 * time. For each dataset it resolves its group path, saves the metadata under first-import or
 * strategy rules, reads the dataset file, rewrites its references using the caller's maps, and
 * saves the content. It then records the new ID, name and group in those maps for datasets handled
 * later. On a first import, name clashes go into the caller's conflict list instead of failing. No
 * transaction is opened here, and the caller's maps are changed in place.
 */
package kd.bos.mservice.extreport.imexport.importer.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.util.CollectionUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.imexport.importer.exception.ImportExtReportException;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.PackageMeta;
import kd.bos.mservice.extreport.imexport.model.extreport.DataSetBookObject;
import kd.bos.mservice.extreport.imexport.model.extreport.DataSetObject;
import kd.bos.mservice.extreport.imexport.util.ImExportUtil;
import kd.bos.mservice.extreport.manage.domain.DataSetManageDomain;
import kd.bos.mservice.extreport.manage.domain.ExtReportGroupDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.exception.ExtReportNameDuplicateException;

public class DataSetImportDomain {

	private QingContext qingContext;
	private IDBExcuter dbExcuter;
	private ExtReportGroupDomain extReportGroupDomain;
	private DataSetManageDomain dataSetManageDomain;

	public DataSetImportDomain(QingContext qingContext, IDBExcuter dbExcuter) {

		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
	}

	/**
	 * Created on first use and reused by every later call on this instance; the dataset domain
	 * getter below follows the same lazy pattern.
	 */
	private ExtReportGroupDomain getExtReportGroupDomain() {
		if (this.extReportGroupDomain == null) {
			this.extReportGroupDomain = new ExtReportGroupDomain(this.qingContext, null, this.dbExcuter);
		}
		return this.extReportGroupDomain;
	}

	private DataSetManageDomain getDataSetManageDomain() {
		if (this.dataSetManageDomain == null) {
			this.dataSetManageDomain = new DataSetManageDomain(this.qingContext, null, this.dbExcuter);
		}
		return this.dataSetManageDomain;
	}

	public void doImportWithoutTx(Map<String, String> importFileNameMap, List<ImExportExtReportVO> selectedDataSetVOList,
			PackageMeta packageMeta, boolean isFirstTimeImport, List<ImExportExtReportVO> importConflictExtReportList,
			Map<String, String> dataSetReferenceIDMap, Map<String, String> dataSetReferenceNameMap,
			Map<String, String> dataSetReferenceGroupNameMap, Map<String, String> dataSetReferenceGroupIDMap,
			Map<String, ExtReportGroupVO> extReportGroupVOMap)
			throws AbstractQingIntegratedException, SQLException, ImportExtReportException,
			ExtReportManagementException {
		// An empty selection returns before the package map is built.
		if (CollectionUtils.isEmpty(selectedDataSetVOList)) {
			return;
		}
		Map<String, DataSetObject> allImportDataSetObjectMap = packageMeta.buildAllImportDataSetObjectMaptMap();

		String userID = this.qingContext.getUserId();
		for (ImExportExtReportVO imexportDataSetVO : selectedDataSetVOList) {
			String stragtegy = imexportDataSetVO.getStrategy();
			ImExportExtReportVO.ImportStrategyType strategyType = null;
			// The strategy is parsed only on a repeat import that has one set; valueOf throws
			// IllegalArgumentException for an unknown name, and ignore skips the dataset. On a
			// first import strategyType stays null.
			if ((!isFirstTimeImport) && (stragtegy != null)
					&& ((strategyType = ImExportExtReportVO.ImportStrategyType.valueOf(stragtegy)) == ImExportExtReportVO.ImportStrategyType.ignore)) {
				continue;
			}
			String importDataSetID = imexportDataSetVO.getExtreportID();
			DataSetObject importDataSetObject = allImportDataSetObjectMap.get(importDataSetID);
			// Selected entries with no matching dataset in the package are skipped without error.
			if (importDataSetObject == null) {
				continue;
			}
			// Resolves the group by its full path; extReportGroupVOMap is shared across all
			// iterations.
			ExtReportGroupVO groupVO = processCategoryWithParent(imexportDataSetVO, userID, extReportGroupVOMap);
			String dataSetName = imexportDataSetVO.getExtreportName();
			String dataSetGroupID = groupVO.getExtReportGroupID();
			// Copies the package's description onto the caller's VO, so any entry later added to
			// the conflict list carries it too.
			imexportDataSetVO.setDescription(importDataSetObject.getImExportExtReportVO().getDescription());
			ExtReportVO dataSetVO = new ExtReportVO();
			dataSetVO.setExtReportName(dataSetName);
			dataSetVO.setExtReportGroupID(dataSetGroupID);
			dataSetVO.setDescription(imexportDataSetVO.getDescription());
			dataSetVO.setDataSetType(importDataSetObject.getImExportExtReportVO().getDataSetType());
			if (isFirstTimeImport) {
				try {
					getDataSetManageDomain().saveImportInfoWithoutTx(groupVO, dataSetVO, userID);
				} catch (ExtReportNameDuplicateException e) {
					importConflictExtReportList.add(imexportDataSetVO);
					continue;
				}
			} else if (strategyType == ImExportExtReportVO.ImportStrategyType.overwrite) {
				getDataSetManageDomain().overwriteInfoImport(groupVO, dataSetVO, userID);
			} else if (strategyType == ImExportExtReportVO.ImportStrategyType.rename) {
				getDataSetManageDomain().renameInfoImport(groupVO, dataSetVO, userID);
			}

			// Content stays null when the package has no book file for this dataset, and that null
			// is still passed to the content save.
			byte[] content = null;
			DataSetBookObject bookObject = importDataSetObject.getBookObject();
			if (bookObject != null) {
				String fileName = bookObject.getBookFileName();
				String datasetFileName = importFileNameMap.get(fileName);
				try {
					content = ImExportUtil.getBytesByFileName(datasetFileName, QingTempFileType.UPLOAD);
				} catch (IOException e) {
					throw new ImportExtReportException(e);
				}

				// The maps used here hold only datasets processed earlier in this loop plus
				// whatever the caller supplied, so list order decides which entries are available.
				content = getDataSetManageDomain().fixDataSet(dataSetReferenceIDMap, dataSetReferenceNameMap,
						dataSetReferenceGroupIDMap, content);
			}
			getDataSetManageDomain().saveImportContentWithoutTx(dataSetVO, content, userID, userID);

			// Maps the package dataset ID to the ID, name, group path and group ID held after
			// saving, for later iterations and for the caller.
			dataSetReferenceIDMap.put(importDataSetID, dataSetVO.getExtReportID());
			dataSetReferenceNameMap.put(importDataSetID, dataSetVO.getExtReportName());
			dataSetReferenceGroupNameMap.put(importDataSetID, groupVO.getExtreportGroupFullPath());
			dataSetReferenceGroupIDMap.put(importDataSetID, groupVO.getExtReportGroupID());
		}
	}

	private ExtReportGroupVO processCategoryWithParent(ImExportExtReportVO imexportDataSetVO, String userID,
			Map<String, ExtReportGroupVO> extReportGroupVOMap)
			throws AbstractQingIntegratedException, SQLException {
		String groupFullPath = imexportDataSetVO.getExtreportGroupName();
		return getExtReportGroupDomain().saveOrUpdateExtReportGroupByFullPathWithoutTx(groupFullPath,
				extReportGroupVOMap, userID);
	}
}
