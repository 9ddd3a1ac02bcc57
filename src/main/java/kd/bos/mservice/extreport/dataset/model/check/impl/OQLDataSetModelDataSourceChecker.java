/*
 * Data-source checker for OQL data sets. For models not created by the preset user, it confirms
 * that the queried entity supports analysis and that the creator may access it, then applies the
 * shared executability test. The map-based overload runs the same throwing check and turns any
 * DataSetException into a check result, so chain callers get entries instead of exceptions.
 */
package kd.bos.mservice.extreport.dataset.model.check.impl;

import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;

import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.DataSetModeCheckInfo;
import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.entity.EntityHelper;
import kd.bos.mservice.extreport.dataset.model.po.OQLDataSetModel;

public class OQLDataSetModelDataSourceChecker extends DataSourceChecker {

    @Override
    public void checkDataSource(DataSetModelBO dataSetModelBO,Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) {
    	try {
			checkDataSource(dataSetModelBO);
		} catch (DataSetException e) {
			// A rejected execution is filed under AVAILABLE with a query-specific suggestion in
			// place of the base message. Every other error code is filed under DATA_SOURCE with
			// its own code and message.
			if(e.getErrorCode()==DataSetErrorCodeEnum.DATA_SET_REJECT_EXEC_EXCEPTION.getCode()){
        		String message = MserviceRptMessages.getMLS("suggestInfo1","请优化查询语句后，");
    			String executableMsg =  DataSetModeCheckInfo.DATASET_EXECUTABLE.getMsg();
    			executableMsg = String.format(executableMsg,message);
        		 addCheckResult(checkResultMap, DataSetModelCheckType.AVAILABLE, new DataSetModelCheckResult(
						 DataSetModeCheckInfo.DATASET_EXECUTABLE.getCode(),
        				executableMsg));
			}else{
				addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE, new DataSetModelCheckResult(String.valueOf(e.getErrorCode()),e.getMessage()));
			}
		}
    }

    @Override
    public void checkDataSource(DataSetModelBO dataSetModelBO)	throws DataSetException {
        // Models created by the preset user skip the entity and permission checks but still reach
        // the executability test below.
        if (isQqlDataSetModel(dataSetModelBO) && !IntegratedHelper.getPresetUserId().equals(dataSetModelBO.getCreatorId())) {
            OQLDataSetModel oqlDataSetModel = (OQLDataSetModel) dataSetModelBO.getDataSetModel();
            String entityName = oqlDataSetModel.getEntityName();
            String parsedEntityName = oqlDataSetModel.parseEntityName(oqlDataSetModel.getOql());
            // The entity parsed from the OQL text wins when it is non-blank and differs from the
            // stored name. For example, stored "a" with OQL parsed to "b" checks entity "b", while
            // a blank parse keeps "a".
            if (StringUtils.isNotBlank(parsedEntityName) && !entityName.equals(parsedEntityName)) {
                entityName = parsedEntityName;
            }
            boolean isSupportQing = EntityHelper.isSupportQingAnalysis(entityName);
            if (!isSupportQing) {
                String message = DataSetErrorCodeEnum.DATASET_ENTITY_NO_SUPPORT_QING.getMessage().replace("#1", entityName);
                throw new DataSetException(message, DataSetErrorCodeEnum.DATASET_ENTITY_NO_SUPPORT_QING);
            }
            // The creator id must parse as a decimal long; otherwise a NumberFormatException is
            // thrown, which the map-based overload does not catch.
            boolean hasPermission = EntityHelper.hasPermission(Long.parseLong(dataSetModelBO.getCreatorId()), entityName);
            if (!hasPermission) {
                String message = DataSetErrorCodeEnum.DATASET_NO_ENTITY_PERMISSION.getMessage().replace("#1", entityName);
                throw new DataSetException(message, DataSetErrorCodeEnum.DATASET_NO_ENTITY_PERMISSION);
            }
        }
        super.checkDataSource(dataSetModelBO);
    }

}
