// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTransitionTarget.
package com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;

public class InnerLinkTransitionTarget implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String targetType;
	private final InnerLinkTargetProperties targetProps;
	private final Map<String, IParameter> params = new LinkedHashMap<>();

	public InnerLinkTransitionTarget(String targetType, InnerLinkTargetProperties targetProps) {
		this.targetType = targetType;
		this.targetProps = targetProps;
	}

	public String getTargetType() {
		return targetType;
	}

	public InnerLinkTargetProperties getTargetProps() {
		return targetProps;
	}

	public Map<String, IParameter> getParams() {
		return params;
	}
}
