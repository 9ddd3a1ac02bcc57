// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.HyperlinkCalculableProps.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class HyperlinkCalculableProps implements ICalculableProps, Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final LinkedHashMap<String, Object> targets = new LinkedHashMap<>();

	public HyperlinkCalculableProps(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public Map<String, Object> getTargets() {
		return targets;
	}

	public void putTarget(String kind, Object target) {
		targets.put(kind, target);
	}
}
