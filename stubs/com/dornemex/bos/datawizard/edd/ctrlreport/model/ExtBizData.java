// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.model.ExtBizData.
package com.dornemex.bos.datawizard.edd.ctrlreport.model;

import com.dornemex.bos.datawizard.edd.ctrlreport.datasetfactory.IExtendReport;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InOutputParamVO;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignDataExecutor;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One run of a dataset for the designer's preview: parameters in, rows and output parameters out. */
public class ExtBizData implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, DesignParameter> params = new HashMap<>();
	private List<Map<String, Object>> reportDBModel = new ArrayList<>();
	private transient ResultSet rs;
	private final Map<String, InOutputParamVO> outputParamMap = new LinkedHashMap<>();

	public void setParams(Map<String, DesignParameter> params) {
		this.params = params == null ? new HashMap<>() : params;
	}

	public void setReportDBModel(List<Map<String, Object>> reportDBModel) {
		this.reportDBModel = reportDBModel == null ? new ArrayList<>() : reportDBModel;
	}

	@SuppressWarnings("rawtypes")
	public void execute(IExtendReport extendReport, int start, int limit) throws Exception {
		CtrlDesignQueryModel model = null;
		for (Map<String, Object> m : reportDBModel) {
			if (m.get("model") instanceof CtrlDesignQueryModel) {
				model = (CtrlDesignQueryModel) m.get("model");
				break;
			}
		}
		if (model == null && extendReport != null) {
			model = extendReport.getModel();
		}
		if (model == null) {
			throw new IllegalStateException("No dataset model to run.");
		}
		Map<String, DesignParameter> exec = new HashMap<>(params);
		RunReportParam.getExecuteParam(model.getCommonQuery().getParameters(), exec);
		RunReportParam.putDefalutListParamsMap(null, exec);
		Map result = CtrlDesignDataExecutor.execute(null, model, exec, null, start, limit, true, null);
		rs = (ResultSet) result.get(CtrlDesignDataExecutor.ROWSET_KEY);
	}

	public ResultSet getRs() {
		return rs;
	}

	public Map<String, InOutputParamVO> getOutputParamMap() {
		return outputParamMap;
	}
}
