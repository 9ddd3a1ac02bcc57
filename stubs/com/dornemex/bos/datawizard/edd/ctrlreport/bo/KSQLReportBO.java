// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.bo.KSQLReportBO.
package com.dornemex.bos.datawizard.edd.ctrlreport.bo;

import com.dornemex.bos.datawizard.edd.ctrlreport.datasetfactory.IExtendReport;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CycleException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataSetContentNotExistsException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignInputStream;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.qing.common.context.QingContext;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;

/** Loads a stored dataset (its XML content in T_QING_DATASET_CONTENT) into a query model. */
public class KSQLReportBO {
	private static final String LOAD_CONTENT = "SELECT FCONTENT, FCONTENTINDEX FROM T_QING_DATASET_CONTENT WHERE FDATASETINFOID = ? ORDER BY FCONTENTINDEX ASC";

	public static byte[] loadContent(String dataSetId) throws SQLException {
		return DBExcuterImpl.getInstance().query(LOAD_CONTENT, new Object[] { dataSetId }, rs -> {
			ByteArrayOutputStream os = null;
			while (rs.next()) {
				if (os == null) {
					os = new ByteArrayOutputStream();
				}
				byte[] block = rs.getBytes(1);
				if (block != null) {
					os.write(block, 0, block.length);
				}
			}
			return os == null ? null : os.toByteArray();
		});
	}

	public static CtrlDesignQueryModel initModel(QingContext qingContext, String dataSetId, Object options) throws CtrlReportException, CycleException {
		byte[] content;
		try {
			content = dataSetId == null ? null : loadContent(dataSetId);
		} catch (SQLException e) {
			throw new CtrlReportException("Could not load dataset " + dataSetId + ": " + e.getMessage(), e);
		}
		if (content == null || content.length == 0) {
			throw new DataSetContentNotExistsException("The dataset " + dataSetId + " has no content.");
		}
		return parse(qingContext, content);
	}

	public static CtrlDesignQueryModel initModel(QingContext qingContext, DataSetDefineModel defineModel) throws CtrlReportException, CycleException {
		if (defineModel == null) {
			throw new DataSetContentNotExistsException("No dataset is named.");
		}
		return initModel(qingContext, defineModel.getId(), null);
	}

	public static CtrlDesignQueryModel initModelFromXml(QingContext qingContext, String xmlContent, Object options) throws CtrlReportException, CycleException {
		if (xmlContent == null || xmlContent.trim().isEmpty()) {
			throw new DataSetContentNotExistsException("The dataset has no content.");
		}
		return parse(qingContext, xmlContent.getBytes(StandardCharsets.UTF_8));
	}

	private static CtrlDesignQueryModel parse(QingContext qingContext, byte[] content) throws CtrlReportException, CycleException {
		CtrlDesignQueryModel model = new CtrlDesignQueryModel();
		try (CtrlDesignInputStream in = new CtrlDesignInputStream(qingContext, content)) {
			in.getInputObject(model, null);
		} catch (CycleException e) {
			throw e;
		} catch (Exception e) {
			throw new CtrlReportException("The dataset content could not be read: " + e.getMessage(), e);
		}
		return model;
	}

	public static IExtendReport getExtendReport(QingContext qingContext, String define) throws CtrlReportException, CycleException {
		DataSetDefineModel defineModel = DataSetDefineModel.parseDefine(define);
		if (defineModel == null || defineModel.getId() == null) {
			return null;
		}
		CtrlDesignQueryModel model = initModel(qingContext, defineModel);
		return new ExtendReport(defineModel, model);
	}

	public static class ExtendReport implements IExtendReport {
		private final DataSetDefineModel define;
		private final CtrlDesignQueryModel model;

		public ExtendReport(DataSetDefineModel define, CtrlDesignQueryModel model) {
			this.define = define;
			this.model = model;
		}

		@Override
		public String getDBSourceId() {
			return define.getId();
		}

		@Override
		public CtrlDesignQueryModel getModel() {
			return model;
		}
	}
}
