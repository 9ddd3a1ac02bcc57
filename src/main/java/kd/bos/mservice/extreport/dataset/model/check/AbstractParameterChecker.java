/*
 * Adapts a per-parameter check to the model checker chain. checkModel runs the subclass's
 * checkParameter on each parameter of the data set model, in list order, against the shared result
 * map. Only afterwards does it pass control on through the base class, so this checker's results
 * are already in the map when the suspend decision is made.
 */
package kd.bos.mservice.extreport.dataset.model.check;

import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.util.CollectionUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;

/**
 * 参数检测抽象类
 */
public abstract class AbstractParameterChecker extends AbstractDataSetModelChecker implements IParameterChecker {

    /**
     * 检测数据集模型
     *
     * @param dataSetModelBO            要检测的模型
     * @param checkResultMap            检测结果（检测结果为关注的相关问题，包括并不限于 错误 警告 但也会有提示等其它检测信息 也许会有check的其它状态）
     * @param dataSetModelCheckerChain  数据集模型检察者链
     * @throws AbstractQingException
     * @throws SQLException
     */
    @Override
    public void checkModel(DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap,
                           DataSetModelCheckerChain dataSetModelCheckerChain) throws AbstractQingException, SQLException {
        List<Parameter> parameters = dataSetModelBO.getDataSetModel().getParameters();
        // A null or empty parameter list skips the loop but still continues the chain.
        if (CollectionUtils.isNotEmpty(parameters)) {
            for (Parameter parameter : parameters) {
                checkParameter(parameter, dataSetModelBO, checkResultMap);
            }
        }
        super.checkModel(dataSetModelBO, checkResultMap, dataSetModelCheckerChain);
    }

}
