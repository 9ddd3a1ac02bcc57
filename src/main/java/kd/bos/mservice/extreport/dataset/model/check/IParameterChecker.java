package kd.bos.mservice.extreport.dataset.model.check;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;

/**
 * 参数检测接口
 */
public interface IParameterChecker {
    /**
     * 检测参数
     *
     * @param parameter         要检测的参数
     * @param dataSetModelBO    要检测的模型
     * @param checkResultMap    检测结果（检测结果为关注的相关问题，包括并不限于 错误 警告 但也会有提示等其它检测信息 也许会有check的其它状态）
     * @throws com.dornemex.bos.qing.common.exception.AbstractQingException
     */
    public void checkParameter(Parameter parameter, DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap)
            throws AbstractQingException, SQLException;
}
