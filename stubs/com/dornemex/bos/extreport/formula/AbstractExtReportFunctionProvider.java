// Stand-in for the platform's class com.dornemex.bos.extreport.formula.AbstractExtReportFunctionProvider.
package com.dornemex.bos.extreport.formula;

import java.util.List;
import java.util.Map;

import com.dornemex.bos.datawizard.edd.ctrlreport.util.fi.FIParam;
import com.dornemex.bos.extreport.common.model.formual.FormulaConfig;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Parameter;

// Computes a report's formulas of one kind in a batch, through the business service that owns them.
public abstract class AbstractExtReportFunctionProvider {
	private FormulaConfig formulaConfig;
	private List<FIParam> fiParams;

	public FormulaConfig getFormulaConfig() {
		return formulaConfig;
	}

	public void setFormulaConfig(FormulaConfig formulaConfig) {
		this.formulaConfig = formulaConfig;
	}

	public void setFiParams(List<FIParam> fiParams) {
		this.fiParams = fiParams;
	}

	// the parameters shared by every formula of the report, as JSON
	protected String getJsonCommonParams() {
		return JsonUtil.encodeToString(fiParams);
	}

	protected abstract void remoteBatchExecuteFormula(Map<String, String> formulaExprMap,
			Map<String, Parameter> sortedParamMap);

	protected abstract void logWarnMsg(String content);
}
