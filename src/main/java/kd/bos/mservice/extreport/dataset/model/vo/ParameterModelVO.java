/*
 * Pairs a dataset's parameter list with its check results, grouped by check type. Each group is a
 * Set, so results with equal code and message collapse into one entry.
 */
package kd.bos.mservice.extreport.dataset.model.vo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;

/**
 * 数据集参数及其检查结果
 */
public class ParameterModelVO {

	private List<Parameter> parameters;
	private Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResult;

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public void setCheckResult(Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResult) {
		this.checkResult = checkResult;
	}
}
