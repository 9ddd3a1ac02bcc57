/*
 * Checks a data set's output columns as a link of the model checker chain and stores problems
 * under OUTPUT_COLUMN. It does nothing when a DATA_SOURCE problem is already recorded. When the
 * thread-local "colChangeCheck" flag is true and the model has columns, it regenerates the columns
 * through a lazily created designer domain. It then reports a change if the names or data types
 * differ. Otherwise it calls a different regeneration overload and records nothing from that call.
 * Any exception along the way becomes an OUTPUT_COLUMN result before the base checkModel runs.
 */
package kd.bos.mservice.extreport.dataset.model.check.impl;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.MapUtils;
import com.dornemex.cosmic.ctrl.common.util.ThreadLocalUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModeCheckInfo;
import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetDesignerDomain;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.check.AbstractDataSetModelChecker;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckerChain;
import kd.bos.mservice.extreport.dataset.model.po.outputcolumn.OutputColumn;
import kd.bos.mservice.extreport.dataset.model.vo.DatasetModelVO;

public class OutputColumnChecker extends AbstractDataSetModelChecker {

	private QingContext qingContext;
	private ITransactionManagement tx;
	private IDBExcuter dbExcuter;
	private ExtReportDataSetDesignerDomain extReportDataSetDesignerDomain;

	/**
	 * The context, transaction and executor are held only to build the designer domain on first
	 * use.
	 */
	public OutputColumnChecker(QingContext qingContext, ITransactionManagement tx, IDBExcuter idbExcuter) {
		this.qingContext = qingContext;
		this.tx = tx;
		this.dbExcuter = idbExcuter;
	}

	/**
	 * Creates the domain once per checker instance and reuses it on later calls.
	 */
	private ExtReportDataSetDesignerDomain getExtReportDataSetDesignerDomain() {
		if (extReportDataSetDesignerDomain == null) {
			extReportDataSetDesignerDomain = new ExtReportDataSetDesignerDomain(qingContext, dbExcuter, tx);
		}
		return extReportDataSetDesignerDomain;
	}

	@Override
	public void checkModel(DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap,
			DataSetModelCheckerChain dataSetModelCheckerChain) throws AbstractQingException, SQLException {

		Set<DataSetModelCheckResult> dataSourceCheckResultSet = checkResultMap.get(DataSetModelCheckType.DATA_SOURCE);
		//之前检查存在问题，不进行后续检查
		if(CollectionUtils.isNotEmpty(dataSourceCheckResultSet)){
			// Returns before super.checkModel, so on this path the base class's chain handling is
			// not reached.
			return;
		}
		try {
			List<OutputColumn> modelOutputColumns = dataSetModelBO.getDataSetModel().getOutputColumns();
			//检查分析字段是否发生变更
			Boolean isNeedCheck = (Boolean) ThreadLocalUtil.get("colChangeCheck");
			// A missing flag counts as false, and an empty model column list also takes the
			// regeneration branch instead of the comparison.
			if (isNeedCheck != null && isNeedCheck && CollectionUtils.isNotEmpty(modelOutputColumns)) {
				DatasetModelVO datasetModelVO = getExtReportDataSetDesignerDomain().getOutputColumns(dataSetModelBO, false, false);
				List<OutputColumn> outputColumnList = datasetModelVO.getDataSetModel().getOutputColumns();
				boolean isOutputColumnChanged = false;
				// Differing counts mean a change without further comparison. With equal counts,
				// every model column must match a fresh column by name and data type; for example,
				// model [a:INT, b:STR] against fresh [a:INT, b:INT] fails on b.
				if(modelOutputColumns.size() == outputColumnList.size()){
					// If the fresh list has duplicate names, the later column replaces the earlier
					// one in this map.
					Map<String, OutputColumn> outputColumnMap = new HashMap<>(8);
					for (OutputColumn outputColumn : outputColumnList) {
						outputColumnMap.put(outputColumn.getName(), outputColumn);
					}		
					for (OutputColumn modelOutputColumn : modelOutputColumns) {
						OutputColumn outputColumn = outputColumnMap.get(modelOutputColumn.getName());
						if(outputColumn == null || outputColumn.getDataType() != modelOutputColumn.getDataType()){
							isOutputColumnChanged = true;
	        				break;
						}
					}
				}else{
					isOutputColumnChanged = true;
				}
				if(isOutputColumnChanged){
					String code = String.valueOf(DataSetErrorCodeEnum.OUTPUT_COLUMN_CHANGED_EXCEPTION.getCode());
    				String message = DataSetErrorCodeEnum.OUTPUT_COLUMN_CHANGED_EXCEPTION.getMessage();
					addCheckResult(checkResultMap, DataSetModelCheckType.OUTPUT_COLUMN,
	    					new DataSetModelCheckResult(code, message));
				}else{
					//只取第一条输出字段检查结果
					Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkTypeSetMap = datasetModelVO.getCheckResult();
					if(MapUtils.isNotEmpty(checkTypeSetMap)){
						Set<DataSetModelCheckResult> checkResult = checkTypeSetMap.get(DataSetModelCheckType.OUTPUT_COLUMN);
						if(CollectionUtils.isNotEmpty(checkResult)){
							// Only one result is copied, and which one comes "first" follows the
							// iteration order of the returned set.
							addCheckResult(checkResultMap, DataSetModelCheckType.OUTPUT_COLUMN, new ArrayList<>(checkResult).get(0));
						}
					}
				}
			} else {
        		//重新生成一次输出字段
        		getExtReportDataSetDesignerDomain().getOutputColumns(dataSetModelBO, true);
        	}
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            // By default the full stack trace text becomes the message and OUTPUT_COLUMNS_EXP the
            // code.
            e.printStackTrace(new PrintWriter(sw));
            String message = sw.toString();
            String code = DataSetModeCheckInfo.OUTPUT_COLUMNS_EXP.getCode();
            if (e instanceof DataSetException) {
            	int intCode = ((DataSetException) e).getErrorCode();
                code = String.valueOf(intCode);
            	// A DataSetException always contributes its numeric code. Its plain message
            	// replaces the stack trace only for codes 8077014 and 8077015 and the
            	// OUTPUT_COLUMNS_NAME_EXP code.
            	if(8077014 == intCode || 8077015 == intCode ||  DataSetModeCheckInfo.OUTPUT_COLUMNS_NAME_EXP.getCode().equals(code)){
                    message = e.getMessage();
                }
            }
            addCheckResult(checkResultMap, DataSetModelCheckType.OUTPUT_COLUMN, new DataSetModelCheckResult(code, message));
        }
		// Reached after both the normal path and the exception handler, so a failure in this check
		// does not stop the base class's chain handling.
		super.checkModel(dataSetModelBO, checkResultMap, dataSetModelCheckerChain);
	}

}
