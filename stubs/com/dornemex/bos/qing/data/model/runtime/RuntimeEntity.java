// Stand-in for the platform's class com.dornemex.bos.qing.data.model.runtime.RuntimeEntity.
package com.dornemex.bos.qing.data.model.runtime;

import com.dornemex.bos.qing.data.model.designtime.AbstractSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuntimeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private AbstractSource source;
	private IRuntimeFilter unPushdownableFilter;
	private List<RuntimeProperty> outputProperties = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AbstractSource getSource() {
		return source;
	}

	public void setSource(AbstractSource source) {
		this.source = source;
	}

	public IRuntimeFilter getUnPushdownableFilter() {
		return unPushdownableFilter;
	}

	public void setUnPushdownableFilter(IRuntimeFilter unPushdownableFilter) {
		this.unPushdownableFilter = unPushdownableFilter;
	}

	public List<RuntimeProperty> getOutputProperties() {
		return outputProperties;
	}

	public void setOutputProperties(List<RuntimeProperty> outputProperties) {
		this.outputProperties = outputProperties;
	}
}
