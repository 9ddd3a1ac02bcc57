/*
 * Base class for the checkers in DataSetModelCheckerChain. A subclass does its own check and then
 * calls checkModel here, which hands control to the chain's next checker unless suspendCheck says
 * to stop. addCheckResult files findings by check type in the shared result map, which every
 * checker in the chain reads and writes.
 */
package kd.bos.mservice.extreport.dataset.model.check;

import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.util.MapUtils;

import java.sql.SQLException;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;

/**
 * 数据集模型检测，抽象基类
 */
public abstract class AbstractDataSetModelChecker implements IDataSetModelChecker {

    /**
     * 检测数据集模型
     *
     * @param dataSetModelBO            要检测的模型
     * @param checkResultMap            检测结果（检测结果为关注的相关问题，包括并不限于 错误 警告 但也会有提示等其它检测信息 也许会有check的其它状态）
     * @param dataSetModelCheckerChain  数据集模型检察者链
     * @throws com.dornemex.bos.qing.common.exception.AbstractQingException
     * @throws SQLException
     */
    @Override
    public void checkModel(DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap,
                           DataSetModelCheckerChain dataSetModelCheckerChain) throws AbstractQingException, SQLException {
        // Skipping this call ends the whole chain, because the chain only advances when a checker
        // calls back into it.
        if (!suspendCheck(dataSetModelCheckerChain, checkResultMap)) {
            dataSetModelCheckerChain.checkModel(dataSetModelBO, checkResultMap);
        }
    }

    /**
     * 添加检测结果
     *
     * @param checkResultMap    检测结果map
     * @param type              检测结果的type
     * @param checkResult       检测结果
     */
    protected void addCheckResult(Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap,
                                  DataSetModelCheckType type, DataSetModelCheckResult checkResult) {
        if (checkResultMap == null) {
            checkResultMap = new EnumMap<DataSetModelCheckType, Set<DataSetModelCheckResult>>(DataSetModelCheckType.class);
        }
        // Results are grouped per type in a set, so adding an equal result twice leaves one entry.
        Set<DataSetModelCheckResult> checkResultSet = checkResultMap.get(type);
        if (checkResultSet == null) {
            // Starts the set for a type not seen yet; the add after this block then finds the
            // result already present.
            checkResultSet = new HashSet<DataSetModelCheckResult>(4);
            checkResultSet.add(checkResult);
            checkResultMap.put(type, checkResultSet);
        }
        checkResultSet.add(checkResult);
    }

    /**
     * 暂停检察，如果链条可暂停且checkResultMap中已有检测结果就停止检测
     *
     * @param dataSetModelCheckerChain  链条
     * @param checkResultMap            检察结果
     */
    protected boolean suspendCheck(DataSetModelCheckerChain dataSetModelCheckerChain, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) {
        // Any recorded result of any type, not only errors, stops a suspendable chain; a chain
        // that is not suspendable always continues.
        return dataSetModelCheckerChain.isSuspendable() && MapUtils.isNotEmpty(checkResultMap);
    }

}
