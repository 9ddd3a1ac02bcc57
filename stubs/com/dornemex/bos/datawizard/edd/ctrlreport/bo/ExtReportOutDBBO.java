// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.bo.ExtReportOutDBBO.
package com.dornemex.bos.datawizard.edd.ctrlreport.bo;

import com.dornemex.bos.datawizard.edd.ctrlreport.app.CtrlDBUtil;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoExisitException;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetRejectException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterAppPermException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.EntityNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.EntityNoSupportQingException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.EntityParseErrorException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.dbmanage.dao.DBConnectionDao;

import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;

/**
 * Checks that a dataset may run: it exists, its data source exists, and the current user may use it.
 * Permissions come from system properties: qing.perm.dataCenter, qing.perm.superQuery (refused when "false"),
 * qing.dataset.reject (comma list of dataset ids refused to run).
 */
public class ExtReportOutDBBO {

	public static void checkDataSetByDataSetIdAndModel(QingContext qingContext, CtrlDesignQueryModel model, String dataSetId)
			throws ExtDataSetNoExisitException, ExtDataSetNoPermissionException, DataCenterNoPermissionException,
			DataCenterAppPermException, SuperQueryNoPermissionException, EntityNoPermissionException,
			EntityNoSupportQingException, EntityParseErrorException, ExtDataSetRejectException {
		if (model == null) {
			throw new ExtDataSetNoExisitException("The dataset " + dataSetId + " does not exist or has been deleted.");
		}
		if (dataSetId != null && !dataSetId.isEmpty()) {
			Boolean exists;
			try {
				exists = DBExcuterImpl.getInstance().query("SELECT 1 FROM T_QING_DATASET_INFO WHERE FID = ?", new Object[] { dataSetId }, rs -> rs.next());
			} catch (Exception e) {
				exists = Boolean.TRUE;
			}
			if (!Boolean.TRUE.equals(exists)) {
				throw new ExtDataSetNoExisitException("The dataset " + dataSetId + " does not exist or has been deleted.");
			}
			String rejected = System.getProperty("qing.dataset.reject", "");
			for (String id : rejected.split(",")) {
				if (id.trim().equals(dataSetId)) {
					throw new ExtDataSetRejectException("The dataset " + dataSetId + " is refused to run.");
				}
			}
		}
		String outDB = model.getOutDB();
		if (CtrlDBUtil.isSysSuperQuerySource(outDB) || (outDB != null && outDB.startsWith(CtrlDBUtil.USER_SUPER_QUERY_PREFIX))) {
			if ("false".equalsIgnoreCase(System.getProperty("qing.perm.superQuery"))) {
				throw new SuperQueryNoPermissionException("No permission on the super query " + outDB + ".");
			}
		} else if (CtrlDBUtil.isDataCenterSource(outDB)) {
			if ("false".equalsIgnoreCase(System.getProperty("qing.perm.dataCenter"))) {
				throw new DataCenterNoPermissionException("No permission on the data center " + outDB + ".");
			}
		} else {
			Object connection;
			try {
				connection = new DBConnectionDao(DBExcuterImpl.getInstance()).loadDBConnectionByName(outDB);
			} catch (Exception e) {
				connection = null;
			}
			if (connection == null) {
				throw new ExtDataSetNoPermissionException("The data connection " + outDB + " of the dataset is not available.");
			}
		}
	}
}
