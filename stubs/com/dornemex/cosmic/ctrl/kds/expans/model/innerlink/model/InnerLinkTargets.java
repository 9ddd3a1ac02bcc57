// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTargets.
package com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InnerLinkTargets implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<InnerLinkTransitionTarget> targets = new ArrayList<>();

	public List<InnerLinkTransitionTarget> getTargets() {
		return targets;
	}
}
