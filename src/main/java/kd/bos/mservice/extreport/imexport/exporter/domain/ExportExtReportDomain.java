/*
 * Builds the export payload for external reports: one method gathers the IDs of data sets and
 * other reports that a report's workbook points to, and another turns each selected report into an
 * export object holding a packed workbook in a temp file plus its image references. Both methods
 * read the stored workbook bytes, unpack them into a Book and walk it. The second method rewrites
 * the Book through ExtReportManageDomain before packing it again. All DAOs and the manage domain
 * are created on first use from the same context and executor, then cached on the instance.
 */
package kd.bos.mservice.extreport.imexport.exporter.domain;

import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.imagelibrary.dao.ImageLibraryDao;
import com.dornemex.bos.qing.imagelibrary.imexport.model.Picture;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.ext.ui.wizards.io.WizardExport;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.extreport.ExtReportBookObject;
import kd.bos.mservice.extreport.imexport.model.extreport.ExtReportObject;
import kd.bos.mservice.extreport.imexport.model.ref.ExtRptReference;
import kd.bos.mservice.extreport.imexport.util.ExtReportImExportUtil;
import kd.bos.mservice.extreport.imexport.util.ImExportUtil;
import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportContentDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.dao.IExtRptRefDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportGroupDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtRptRefDaoImpl;
import kd.bos.mservice.extreport.manage.domain.ExtReportManageDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

public class ExportExtReportDomain {
	/**
	 * Context, executor and schedule engine come from the constructor and are passed to every
	 * lazily built DAO and to the manage domain.
	 */
	private QingContext qingContext;
	private IDBExcuter dbExcuter;
	private IScheduleEngine scheduleEngine;

	/**
	 * These fields start null; each getter below creates its instance on first call and returns
	 * the same instance afterwards.
	 */
	private IExtReportContentDao extReportContentDao;
	private IDataSetDao dataSetDao;
	private IExtReportDao extReportDao;
	private IExtReportGroupDao extreportGroupDao;
	private ImageLibraryDao imageLibraryDao;
	private IExtRptRefDao extRptRefDao;
	private ExtReportManageDomain extReportManageDomain;

	public ExportExtReportDomain(QingContext qingContext, IDBExcuter dbExcuter,
			IScheduleEngine scheduleEngine) {
		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
		this.scheduleEngine = scheduleEngine;
	}

	/**
	 * Public, unlike the other getters; the anonymous report processor in
	 * collectExtReportOutLinkIds also reaches it.
	 */
	public IExtReportDao getExtReportDao() {
		if (extReportDao == null) {
			extReportDao = new ExtReportDaoImpl(dbExcuter);
		}
		return extReportDao;
	}

	private IExtReportContentDao getExtReportContentDao() {
		if (extReportContentDao == null) {
			extReportContentDao = new ExtReportContentDaoImpl(dbExcuter);
		}
		return extReportContentDao;
	}

	private IDataSetDao getDataSetDao() {
		if (dataSetDao == null) {
			dataSetDao = new DataSetDaoImpl(dbExcuter);
		}
		return dataSetDao;
	}

	private IExtReportGroupDao getExtReportGroupDao() {
		if (extreportGroupDao == null) {
			extreportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
		}
		return extreportGroupDao;
	}

	private ImageLibraryDao getImageLibraryDao() {
		if (imageLibraryDao == null) {
			imageLibraryDao = new ImageLibraryDao(dbExcuter);
		}
		return imageLibraryDao;
	}
	
	private IExtRptRefDao getExtRptRefDao(){
	    if(extRptRefDao==null){
	        extRptRefDao = new ExtRptRefDaoImpl(dbExcuter);
	    }
	    return extRptRefDao;
	}

	private ExtReportManageDomain getExtReportManageDomain() {
		if (extReportManageDomain == null) {
			extReportManageDomain = new ExtReportManageDomain(qingContext,null,dbExcuter,scheduleEngine);
		}
		return extReportManageDomain;
	}

	/**
	 * 收集一个报表的外链中的报表或数据集
	 * 
	 * @param extReportID
	 * @param relativeIds
	 * @param outLinkIds
	 * @return 读取或解析失败时返回false
	 */
	public boolean collectExtReportOutLinkIds(final String extReportID,
			List<String> relativeIds, 
			final List<String> outLinkIds) {

		// Read once and captured by both anonymous processors, so every lookup during the walk
		// uses the same user.
		final String userID = qingContext.getUserId();

		byte[] content = new byte[0];
		// If loading fails, the error is logged and false is returned before anything is added to
		// either list.
		try {
			content = getExtReportContentDao().loadExtReportContent(extReportID);
		} catch (Throwable e) {
			LogUtil.error(e.getMessage(), e);
			return false;
		}

		
		// A report with no stored content contributes no IDs but still counts as success.
		if (content != null) {
			Book book = null;
			try {
				book = BookIOUtil.unpack(content);
			} catch (Throwable e) {
				LogUtil.error(e.getMessage(), e);
				return false;
			}

			// Only records the ID of each linked report it can resolve, and returns the properties
			// unchanged; an unresolved link is skipped silently.
			ExtReportImExportUtil.ReportPropertiesProcesser reportPropertiesProcesser = new ExtReportImExportUtil.ReportPropertiesProcesser() {
				@Override
				public ReportProperties process(ReportProperties reportProperties)
						throws AbstractQingIntegratedException, SQLException  {
					ExtReportVO extReportVO = getExtReportDao().findExtReport(
							extReportID, userID, reportProperties);
					if (extReportVO == null) {
						return reportProperties;
					}

					String reportID = extReportVO.getExtReportID();
					outLinkIds.add(reportID);

					return reportProperties;
				}
			};
			ExtReportImExportUtil.ReportDatasetProcesser datasetProcesser = new ExtReportImExportUtil.ReportDatasetProcesser() {
				@Override
				public void process(ExtDataSet extDataSet)
						throws AbstractQingIntegratedException, SQLException  {
					// A definition that does not parse, or that matches no stored data set for
					// this user and report, is skipped rather than treated as an error.
					String define = extDataSet.getDefine();
					DataSetDefineModel sqlDataSetDefineModel = DataSetDefineModel
							.parseDefine(define);
					if (sqlDataSetDefineModel == null) {
						return;
					}

					DataSetVO dataSetVO = getDataSetDao().findDataSet(
							sqlDataSetDefineModel, userID, extReportID);
					if (dataSetVO == null) {
						return;
					}

					relativeIds.add(dataSetVO.getDataSetID());
				}
			};

			// Data sets are walked before linked reports. Any failure returns false, but IDs added
			// before the failure remain in the caller's lists.
			try {
				ExtReportImExportUtil.iterateDataset(book, datasetProcesser);
				ExtReportImExportUtil.iterateRelativeReport(book,
						reportPropertiesProcesser);
			} catch (Throwable e) {
				LogUtil.error(e.getMessage(), e);
				return false;
			}
		}

		return true;
	}

	/**
	 * 收集导出的报表对象及其引用的图片资源
	 * 
	 * @param extReportObjects
	 * @param extReportList
	 * @param allPictures
	 * @throws AbstractQingIntegratedException
	 * @throws IOException
	 * @throws SQLException
	 * @throws ExtReportManagementException 
	 */
	public void collectExtReportObjsAndResources(
			List<ExtReportObject> extReportObjects,
			List<ImExportExtReportVO> extReportList, 
			List<Picture> allPictures) throws AbstractQingIntegratedException, IOException,
			SQLException, ExtReportManagementException {
		// Shared by all reports in the loop, so an image used by several reports is looked up only
		// once; two reports using the same file yield one name.
		Set<String> imageFileNames = new HashSet<String>(8);
		int len = extReportList.size();
		for (int i = 0; i < len; i++) {
			ImExportExtReportVO imExportExtReportVO = extReportList.get(i);
			// Data set entries are skipped here and get no ExtReportObject.
			if (ExtRptTypeEnum.DATA_SET.getType().equals(
					imExportExtReportVO.getExtRptType())) {
				continue;
			}
			String extReportID = imExportExtReportVO.getExtreportID();

			ExtReportObject extReportObject = new ExtReportObject();
			extReportObject.setImExportExtReportVO(imExportExtReportVO);

			List<ExtRptReference> references = new ArrayList<ExtRptReference>(8);
			String extreportName = CtrlReportUtil
					.getObjectString(imExportExtReportVO.getExtreportName());
			// The prefix check ignores case, using the English locale, while the cut keeps the
			// rest of the name as it was, so "STD_Sales" becomes "Sales".
			String fileNameTemp = extreportName.toLowerCase(Locale.ENGLISH);
			if (fileNameTemp.startsWith("std_")) { // 移除前缀标记
				extreportName = extreportName.substring(4);
			}
			// 读取报表文件
			byte[] content = getExtReportContentDao().loadExtReportContent(extReportID);

			if (content != null) {
			// 处理报表结构
				ExtReportBookObject bookObject = new ExtReportBookObject();
				Book book = null;
				// An unpack failure is only logged; the book stays null, so the report is still
				// exported, with no book object and no references.
				try {
					book = BookIOUtil.unpack(content);
				} catch (Exception e) {
					LogUtil.error(e.getMessage(), e);
				}

				// Each step below changes the Book in place, and packing comes last so the written
				// bytes contain the rewritten data set, report, image and chart data.
				if (book != null) {
					extreportName = WizardExport.cutCloudReportNameFlag(book,
							extreportName);
					book.clearCloudDemoData();
					// update dataset reference
					getExtReportManageDomain()
							.processDataset(extReportID, book,
									qingContext.getUserId());

					// update nested report
					getExtReportManageDomain()
							.processReport(extReportID, book,
									qingContext.getUserId());

					// update image references
					getExtReportManageDomain().processImage(book, extReportID,
							imageFileNames, references);

					getExtReportManageDomain().processChart(book,qingContext.getUserId());

					// pack to file
					byte[] bookBytes = BookIOUtil.pack(book);

					// Only the temp file name is kept on the export object, not the bytes
					// themselves.
					String bookTempFileName = ImExportUtil
							.writeBytesToExportTempFile(bookBytes);
					bookObject.setBookFileName(bookTempFileName);

					extReportObject.setReferences(references);
					extReportObject.setBookObject(bookObject);
				}
			}
			// The name is written back even when there was no content or unpacking failed, so the
			// prefix removal still applies.
			imExportExtReportVO.setExtreportName(extreportName);

			extReportObjects.add(extReportObject);
		}

		// A single batch lookup after the loop, skipped entirely when no report referenced an
		// image.
		if (!imageFileNames.isEmpty()) {
			List<Picture> pictures = getImageLibraryDao()
					.getImagesAndIsPublicByFileNames(imageFileNames);
			allPictures.addAll(pictures);
		}
	}
}
