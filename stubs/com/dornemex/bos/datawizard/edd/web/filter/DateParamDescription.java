// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.filter.DateParamDescription.
package com.dornemex.bos.datawizard.edd.web.filter;

public class DateParamDescription<V, S> extends ReportParamDescription<V, S> {
	private static final long serialVersionUID = 1L;
	private String pattern;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
