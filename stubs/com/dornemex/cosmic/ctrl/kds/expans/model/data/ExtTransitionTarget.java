// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtTransitionTarget.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;

public class ExtTransitionTarget implements Serializable {
	private static final long serialVersionUID = 1L;
	private ReportProperties reportProps;
	private final Map<String, IParameter> parameters = new LinkedHashMap<>();

	public ExtTransitionTarget(ReportProperties reportProps) {
		this.reportProps = reportProps;
	}

	public ReportProperties getReportProps() {
		return reportProps;
	}

	public void setReportProps(ReportProperties reportProps) {
		this.reportProps = reportProps;
	}

	public Map<String, IParameter> getParameters() {
		return parameters;
	}
}
