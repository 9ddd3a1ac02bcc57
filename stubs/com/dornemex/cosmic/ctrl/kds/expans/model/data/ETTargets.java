// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ETTargets.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dornemex.cosmic.ctrl.kds.expans.model.IPreCondition;
import com.dornemex.cosmic.ctrl.kds.model.expr.Expr;

public class ETTargets implements IPreCondition, Serializable {
	private static final long serialVersionUID = 1L;
	private final List<ExtTransitionTarget> targets = new ArrayList<>();
	private ExtTransitionTarget defaultTarget;
	private Expr behaviorAction;

	public List<ExtTransitionTarget> getTargets() {
		return targets;
	}

	public void addTarget(ExtTransitionTarget target) {
		targets.add(target);
	}

	public ExtTransitionTarget getDefaultTarget() {
		return defaultTarget;
	}

	public void setDefaultTarget(ExtTransitionTarget defaultTarget) {
		this.defaultTarget = defaultTarget;
	}

	@Override
	public Expr getBehaviorAction() {
		return behaviorAction;
	}

	public void setBehaviorAction(Expr behaviorAction) {
		this.behaviorAction = behaviorAction;
	}
}
