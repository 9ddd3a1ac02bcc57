/*
 * Pairs a data set model with the check results grouped under each check type. addCheckResult
 * builds the map and its sets lazily, so getCheckResult returns null until a setter or an add
 * runs.
 */
package kd.bos.mservice.extreport.dataset.model.vo;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;

public class DatasetModelVO {

    /**
     * Each check type maps to a set, so results that are equal (by equals and hashCode) under one
     * type are stored only once.
     */
    private Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResult;

    private AbstractDataSetModel dataSetModel;

    public Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResult) {
        this.checkResult = checkResult;
    }

    /**
     * On the first call the map is created as an EnumMap, and each new type gets a HashSet with
     * initial capacity 4. The later add of the same result leaves the set unchanged. If
     * setCheckResult installed a map, results are added into that map instead.
     */
    public void addCheckResult(DataSetModelCheckType checkType, DataSetModelCheckResult checkResult) {
        if (this.checkResult == null) {
            this.checkResult = new EnumMap<>(DataSetModelCheckType.class);
        }
        Set<DataSetModelCheckResult> checkResultSet = this.checkResult.get(checkType);
        if (checkResultSet == null) {
            checkResultSet = new HashSet<>(4);
            checkResultSet.add(checkResult);
            this.checkResult.put(checkType, checkResultSet);
        }
        checkResultSet.add(checkResult);
    }

    public AbstractDataSetModel getDataSetModel() {
        return dataSetModel;
    }

    public void setDataSetModel(AbstractDataSetModel dataSetModel) {
        this.dataSetModel = dataSetModel;
    }
}
