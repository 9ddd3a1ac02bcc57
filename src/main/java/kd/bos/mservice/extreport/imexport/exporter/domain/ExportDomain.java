/*
 * Exports a list of reports and data sets into a zip written to a temporary export file, and
 * returns that file's name. executeExport opens the file and zip stream, and doExport gathers
 * everything into a PackageMeta and writes it. collectAllExtReport fills the meta in order: report
 * objects with their pictures, then data sets, then, when requested, publish objects built from
 * the collected report objects. The three sub-domains are created lazily and share this context
 * and executor.
 */
package kd.bos.mservice.extreport.imexport.exporter.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFile;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileWriter;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.imagelibrary.imexport.model.Picture;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.qing.util.CollectionUtils;

import java.io.Closeable;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import kd.bos.mservice.extreport.imexport.exporter.exception.ExportExtReportException;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.PackageMeta;
import kd.bos.mservice.extreport.imexport.model.extreport.DataSetObject;
import kd.bos.mservice.extreport.imexport.model.extreport.ExtReportObject;
import kd.bos.mservice.extreport.imexport.model.publish.RptPublishObject;

/***
 * 导出领域业务处理入口类
 */
public class ExportDomain {

	private QingContext qingContext;

	private IDBExcuter dbExcuter;

	private IScheduleEngine scheduleEngine;

	private ExportExtReportDomain exportExtReportDomain;

	private ExportDataSetDomain exportDataSetDomain;

	private ExportRptPublishDomain exportRptPublishDomain;

	public ExportDomain(QingContext qingContext, IDBExcuter dbExcuter, IScheduleEngine scheduleEngine) {
		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
		this.scheduleEngine = scheduleEngine;
	}

	private ExportRptPublishDomain getExportRptPublishDomain() {
		if (exportRptPublishDomain == null) {
			exportRptPublishDomain = new ExportRptPublishDomain(dbExcuter, qingContext);
		}
		return exportRptPublishDomain;
	}

	private ExportExtReportDomain getExportExtReportDomain() {
		if (exportExtReportDomain == null) {
			exportExtReportDomain = new ExportExtReportDomain(qingContext, dbExcuter, scheduleEngine);
		}
		return exportExtReportDomain;
	}

	private ExportDataSetDomain getExportDataSetDomain() {
		if (exportDataSetDomain == null) {
			exportDataSetDomain = new ExportDataSetDomain(qingContext, dbExcuter);
		}
		return exportDataSetDomain;
	}

	/**
	 * 执行导出动作
	 * 
	 * @param extReportList
	 * @param withPublish
	 * @return
	 * @throws ExportExtReportException
	 */
	public String executeExport(List<ImExportExtReportVO> extReportList, boolean withPublish)
			throws ExportExtReportException {
		// For an empty list, no file is created and null is returned.
		if (CollectionUtils.isNotEmpty(extReportList)) {
			IQingFileWriter zipFileWriter = null;
			IQingFile exportFile = null;
			OutputStream fos = null;
			ZipOutputStream zos = null;
			Exception exception = null;
			try {
				exportFile = FileFactory.newTempFile(QingTempFileType.EXPORT);
				zipFileWriter = exportFile.createWriter();
				fos = zipFileWriter.getOutputStream();
				zos = new ZipOutputStream(fos);
				doExport(extReportList, zos, withPublish);
				// The finally block still runs before this name reaches the caller, so the streams
				// are already closed by then.
				return exportFile.getName();
			} catch (Exception e) {
				// On any failure, the temporary file is cleared and the exception is wrapped; it
				// is also kept so the writer's close receives it.
				FileFactory.clearFile(exportFile);
				exception = e;
				throw new ExportExtReportException(e);
			} finally {
				// The zip stream is closed before the stream beneath it so the zip's closing data
				// is written into it. The writer is closed last with the failure, or with null on
				// success.
				CloseUtil.close(new Closeable[]{zos});
				CloseUtil.close(new Closeable[]{fos});
				if (zipFileWriter != null) {
					zipFileWriter.close(exception);
					zipFileWriter = null;
				}
			}
		}
		return null;
	}

	/**
	 * 执行导出动作操作
	 * 
	 * @param extReportList
	 * @param zos
	 * @param withPublish
	 * @throws ExportExtReportException
	 */
	private void doExport(List<ImExportExtReportVO> extReportList, ZipOutputStream zos, boolean withPublish)
			throws ExportExtReportException {
		PackageMeta packageMeta = collectAllExtReport(extReportList, withPublish);
		try {
			packageMeta.exportToZip(zos);
		} catch (Exception e) {
			throw new ExportExtReportException(e);
		} finally {
			// endCleanFiles runs after writing, whether the write succeeded or not.
			packageMeta.endCleanFiles();
		}
	}

	/**
	 * 收集所有套打报表元数据信息
	 * 
	 * @param extReportList
	 * @param withPublish
	 * @return
	 * @throws ExportExtReportException
	 */
	private PackageMeta collectAllExtReport(List<ImExportExtReportVO> extReportList, boolean withPublish)
			throws ExportExtReportException {
		PackageMeta meta = new PackageMeta();
		List<ExtReportObject> extReportObjects = new ArrayList<ExtReportObject>();
		List<DataSetObject> dataSetObjects = new ArrayList<DataSetObject>();
		List<Picture> pictures = new ArrayList<Picture>(8);
		meta.setExtReportObjects(extReportObjects);
		meta.setDataSetObjects(dataSetObjects);
		meta.setPictures(pictures);
		try {
			getExportExtReportDomain().collectExtReportObjsAndResources(extReportObjects, extReportList, pictures);
			// Data sets come from the same input list, and collectDataSetObjs skips the
			// report-type entries.
			getExportDataSetDomain().collectDataSetObjs(dataSetObjects, extReportList);
			if (withPublish) {
				List<RptPublishObject> rptPublishObjects = new ArrayList<RptPublishObject>();
				// Publish objects are built from the report objects collected above, so this step
				// must come after that collection.
				getExportRptPublishDomain().collectRptPublishObjects(rptPublishObjects, extReportObjects);
				meta.setRptPublishObjects(rptPublishObjects);
			}
			return meta;
		} catch (Exception e) {
			// On failure the meta's files are cleaned here before wrapping; on success cleanup is
			// left to doExport after the zip is written.
			meta.endCleanFiles();
			throw new ExportExtReportException(e);
		}
	}

}
