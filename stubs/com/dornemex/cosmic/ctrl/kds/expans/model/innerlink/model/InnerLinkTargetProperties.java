// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTargetProperties.
package com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model;

import java.io.Serializable;

public class InnerLinkTargetProperties implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String id;

	public InnerLinkTargetProperties(String id) {
		this.id = id;
	}

	// The name of the target (a chart, a sub-report cell) the link goes to, whatever the source.
	public String getId(Object source) {
		return id;
	}
}
