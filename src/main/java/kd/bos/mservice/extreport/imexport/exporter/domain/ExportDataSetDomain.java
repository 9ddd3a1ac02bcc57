/*
 * Prepares data sets for export and finds the data sets that a given data set refers to. Both
 * paths load a data set's stored content through a lazily created content DAO and parse it into a
 * CtrlDesignQueryModel. collectDataSetOutLinkIds then walks the model's data sources with
 * ExtReportImExportUtil.iterateDataset to collect referenced ids. collectDataSetObjs instead has
 * DataSetManageDomain process the model and writes the resulting bytes to a temporary export file.
 * Parse failures are logged and lead to a false result or a skipped data set rather than an
 * exception.
 */
package kd.bos.mservice.extreport.imexport.exporter.domain;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignInputStream;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;

import java.io.Closeable;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.extreport.DataSetBookObject;
import kd.bos.mservice.extreport.imexport.model.extreport.DataSetObject;
import kd.bos.mservice.extreport.imexport.util.ExtReportImExportUtil;
import kd.bos.mservice.extreport.imexport.util.ImExportUtil;
import kd.bos.mservice.extreport.manage.dao.IDataSetContentDao;
import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetDaoImpl;
import kd.bos.mservice.extreport.manage.domain.DataSetManageDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

/**
 * 导出数据集业务处理类
 * 
 */
public class ExportDataSetDomain {
	
	private QingContext qingContext;
	private IDBExcuter dbExcuter;
	private IDataSetDao dataSetDao;
	/**
	 * Declared with the implementation type but handed out through the interface-typed getter;
	 * created on first use.
	 */
	private DataSetContentDaoImpl dataSetContentDao;
	private DataSetManageDomain dataSetManageDomain;

	public ExportDataSetDomain(QingContext qingContext, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
	}

	private IDataSetDao getDataSetDao() {
		if (dataSetDao == null) {
			dataSetDao = new DataSetDaoImpl(dbExcuter);
		}
		return dataSetDao;
	}

	private IDataSetContentDao getDataSetContentDao() {
		if (dataSetContentDao == null) {
			dataSetContentDao = new DataSetContentDaoImpl(dbExcuter);
		}
		return dataSetContentDao;
	}

	private DataSetManageDomain getDataSetManageDomain() {
		if (dataSetManageDomain == null) {
			dataSetManageDomain = new DataSetManageDomain(qingContext, null, dbExcuter);
		}
		return dataSetManageDomain;
	}

	/**
	 * 解析数据集内容，将其引用的数据集ID加入relativeIds，解析失败时返回false
	 * 
	 * @param dataSetID
	 * @param relativeIds
	 */
	public boolean collectDataSetOutLinkIds(String dataSetID, final List<String> relativeIds) {
		// The load overwrites the empty array; a failed load returns false before the value is
		// used.
		byte[] content = new byte[0];
		try {
			content = getDataSetContentDao().loadDataSetContent(dataSetID);
		} catch (Throwable e) {
			LogUtil.error(e.getMessage(), e);
			return false;
		}
		// Null content means there is nothing to parse, so the method reports success and
		// relativeIds is left unchanged.
		if (content != null) {
			CtrlDesignQueryModel model = new CtrlDesignQueryModel();
			CtrlDesignInputStream ctrlDesignInputStream = null;
			try {
				ctrlDesignInputStream = new CtrlDesignInputStream(qingContext, content);
				ctrlDesignInputStream.getInputObject(model, null);
			} catch (Throwable e) {
				LogUtil.error(e.getMessage(), e);
				return false;
			} finally {
				// The stream is closed whether parsing succeeded or failed.
				CloseUtil.close(new Closeable[]{ctrlDesignInputStream});
			}
			// The user id is captured in a final local so the anonymous processor can use it.
			final String userID = qingContext.getUserId();
			ExtReportImExportUtil.DatasetProcesser datasetProcesser = new ExtReportImExportUtil.DatasetProcesser() {

				@Override
				public void process(DefObj defDBsource, int dataBind)
						throws AbstractQingIntegratedException, SQLException {
					// Each data source visited is matched to a data set for the current user and
					// this data set id. No match adds nothing; a match adds that data set's id.
					DataSetVO dataSetVO = getDataSetDao().findDataSet(defDBsource, userID, dataSetID);
					if (dataSetVO == null) {
						return;
					}
					relativeIds.add(dataSetVO.getDataSetID());
				}

			};

			// Any error while iterating, including SQL errors from the lookup, returns false. Ids
			// added before the failure stay in the caller's list.
			try {
				ExtReportImExportUtil.iterateDataset(model, datasetProcesser);
			} catch (Throwable e) {
				LogUtil.error(e.getMessage(), e);
				return false;
			}
		}
		return true;
	}

	/**
	 * 收集数据集对象
	 * 
	 * @param dataSetObjects
	 * @param dataSetList
	 * @throws AbstractQingIntegratedException
	 * @throws IOException
	 * @throws SQLException
	 * @throws ExtReportManagementException
	 */
	public void collectDataSetObjs(List<DataSetObject> dataSetObjects, List<ImExportExtReportVO> dataSetList)
			throws AbstractQingIntegratedException, IOException, SQLException, ExtReportManagementException {
		int datSetSize = dataSetList.size();
		for (int i = 0; i < datSetSize; i++) {
			ImExportExtReportVO imExportExtReportVO = dataSetList.get(i);
			// Only items whose type differs from the EXT_REPORT type are handled here; report
			// entries in the same list are skipped.
			if (!ExtRptTypeEnum.EXT_REPORT.getType().equals(imExportExtReportVO.getExtRptType())) { // 是数据集
				String dataSetID = imExportExtReportVO.getExtreportID();
				DataSetObject dataSetObject = new DataSetObject();
				dataSetObject.setImExportExtReportVO(imExportExtReportVO);

				// Unlike collectDataSetOutLinkIds, a load failure here is thrown to the caller.
				byte[] content = getDataSetContentDao().loadDataSetContent(dataSetID);
				boolean shouldExport = true;
				// Null content still exports the data set, but without a book object. A parse
				// failure drops the data set from the result entirely.
				if (content != null) {
					CtrlDesignQueryModel model = new CtrlDesignQueryModel();
					CtrlDesignInputStream ctrlDesignInputStream = null;
					try {
						ctrlDesignInputStream = new CtrlDesignInputStream(qingContext, content);
						ctrlDesignInputStream.getInputObject(model, null);
					} catch (Exception e) {
						LogUtil.error(e.getMessage(), e);
						shouldExport = false;
					} finally {
						CloseUtil.close(new Closeable[]{ctrlDesignInputStream});
					}
					if (shouldExport) {
						// 生成工作簿内容并写入导出临时文件
						content = getDataSetManageDomain().processDataset(dataSetID, model,
								qingContext.getUserId());
						DataSetBookObject bookObject = new DataSetBookObject();
						// The book object keeps the name of the temporary file, not the processed
						// bytes.
						String bookTempFileName = ImExportUtil.writeBytesToExportTempFile(content);
						bookObject.setBookFileName(bookTempFileName);
						dataSetObject.setBookObject(bookObject);
					}
				}
				if (shouldExport) {
					dataSetObjects.add(dataSetObject);
				}

			}
		}
	}

}
