/*
 * Base for checkers that test where a data set's data comes from, run as one link of the model
 * checker chain. checkModel records an undefined-source result when the model is empty. Otherwise
 * it hands the model and result map to the subclass's checkDataSource, and in both cases it then
 * calls the base checkModel. Subclasses call the single-argument checkDataSource for a shared
 * executability test that throws rather than records. They use the type tests to limit their work
 * to SQL or OQL models.
 */
package kd.bos.mservice.extreport.dataset.model.check.impl;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.DataSetModeCheckInfo;
import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.constant.DataSetType;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.check.AbstractDataSetModelChecker;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckerChain;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.util.DataSetExecuteChecker;

public abstract class DataSourceChecker extends AbstractDataSetModelChecker {

	@Override
	public void checkModel(DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap,
		DataSetModelCheckerChain dataSetModelCheckerChain) throws AbstractQingException, SQLException {
		// An empty model gets a DATA_SOURCE result and skips the subclass check entirely.
		if (dataSetModelBO.getDataSetModel().isEmpty()) {
			addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE,
					new DataSetModelCheckResult(DataSetModeCheckInfo.DATA_SOURCE_UNDEFINED));
		} else {
			checkDataSource(dataSetModelBO, checkResultMap);
		}
		// Reached on both branches, so the base class's chain handling runs even when a
		// data-source problem was just recorded.
		super.checkModel(dataSetModelBO, checkResultMap, dataSetModelCheckerChain);
	}
	
	public abstract void checkDataSource(DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap)
			throws AbstractQingException, SQLException;

	/** 判断数据集是否能执行，不可执行时抛出异常 */
	protected void checkDataSource(DataSetModelBO dataSetModelBO) throws DataSetException {
		boolean isCheckExecutable = dataSetModelBO.isCheckExecutable();
		// The executability lookup by data set id runs on every call; the model's own flag then
		// decides whether a failing lookup becomes an exception.
		if (!DataSetExecuteChecker.checkDataSetExecutableById(dataSetModelBO.getDataSetID()) && isCheckExecutable) {
			String message = MserviceRptMessages.getMLS("suggestInfo3", "请优化数据集后，");
			String executableMsg = DataSetErrorCodeEnum.DATA_SET_REJECT_EXEC_EXCEPTION.getMessage();
			// The error-code message is a format template whose placeholder receives the localized
			// suggestion prefix.
			executableMsg = String.format(executableMsg,message);
			throw new DataSetException(executableMsg,DataSetErrorCodeEnum.DATA_SET_REJECT_EXEC_EXCEPTION.getCode());
		}
	}

	protected boolean isSqlDataSetModel(DataSetModelBO dataSetModelBO) {
		DataSetType dataType = getDataSetType(dataSetModelBO);
		return dataType == DataSetType.SQL_DATA_SET;
	}

	protected boolean isQqlDataSetModel(DataSetModelBO dataSetModelBO) {
		DataSetType dataType = getDataSetType(dataSetModelBO);
		return dataType == DataSetType.OQL_DATA_SET;
	}
	
	/**
	 * Both type tests read the type straight from the wrapped model, so getDataSetModel must not
	 * return null here.
	 */
	private DataSetType getDataSetType(DataSetModelBO dataSetModelBO) {
		AbstractDataSetModel dataSetModel = dataSetModelBO.getDataSetModel();
		return dataSetModel.getDataSetType();
	}
}
