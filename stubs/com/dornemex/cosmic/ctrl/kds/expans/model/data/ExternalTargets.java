// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ExternalTargets.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dornemex.cosmic.ctrl.kds.expans.model.IPreCondition;
import com.dornemex.cosmic.ctrl.kds.model.expr.Expr;

public class ExternalTargets implements IPreCondition, Serializable {
	private static final long serialVersionUID = 1L;
	private final List<Map<String, Object>> targets = new ArrayList<>();
	private Expr behaviorAction;

	public List<Map<String, Object>> getAllAssembledTargets() {
		return targets;
	}

	public void addTarget(Map<String, Object> target) {
		targets.add(target);
	}

	@Override
	public Expr getBehaviorAction() {
		return behaviorAction;
	}

	public void setBehaviorAction(Expr behaviorAction) {
		this.behaviorAction = behaviorAction;
	}
}
