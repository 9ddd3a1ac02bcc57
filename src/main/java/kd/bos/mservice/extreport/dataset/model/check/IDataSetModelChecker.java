package kd.bos.mservice.extreport.dataset.model.check;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;

/**
 * 数据集模型的检测器接口
 */
public interface IDataSetModelChecker {

    /**
     * 检测数据集模型
     *
     * @param dataSetModelBO            要检测的模型
     * @param checkResultMap            检测结果 如果map中包含了检测状态则已检测结果为准 比如包含了错误结果 则忽略掉其它检测器的检测结果 不做后续的检测，最终结果忽略掉检测器的标识  直接反馈中断施行的结果
     * @param dataSetModelCheckerChain  数据模型检测链 用来通知下一个检测器
     * @throws AbstractQingException
     * @throws SQLException
     */
    public void checkModel(DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap,
                           DataSetModelCheckerChain dataSetModelCheckerChain) throws AbstractQingException, SQLException;
}
