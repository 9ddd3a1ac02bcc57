/*
 * Checks parameter names across calls and keeps state between them: one instance must see all
 * parameters of a single model in order. An empty name is reported on every occurrence. The first
 * repeated name adds a single PARAM_NAME_REPEAT result, after which duplicate detection stops.
 */
package kd.bos.mservice.extreport.dataset.model.check.impl;

import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModeCheckInfo;
import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.check.AbstractParameterChecker;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;

/**
 * 数据集模型参数检查器
 */
public class ParameterChecker extends AbstractParameterChecker {
    // 参数名称集合
    private final Set<String> names = new HashSet<String>(8);
    // 是否有重复的参数
    private boolean hasSameNameParam = false;

    @Override
    public void checkParameter(Parameter parameter, DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) throws AbstractQingException, SQLException {
        // 检测参数名称
        String name = parameter.getName();
        // An empty name is neither recorded nor compared, so several unnamed parameters never
        // count as duplicates of each other.
        if (StringUtils.isEmpty(name)) {
            addCheckResult(checkResultMap, DataSetModelCheckType.PARAM,
                    new DataSetModelCheckResult(DataSetModeCheckInfo.PARAM_NAME_NULL));
        } else if (!hasSameNameParam) {
            // 是否有重复的参数
            if (names.contains(name)) {
                // Once set, the else-branch is never entered again. For names a, b, a, b, one
                // repeat result is added on the third call and the fourth call is ignored.
                hasSameNameParam = true;
                addCheckResult(checkResultMap, DataSetModelCheckType.PARAM,
                        new DataSetModelCheckResult(DataSetModeCheckInfo.PARAM_NAME_REPEAT));
            }
            names.add(name);
        }
    }

}
