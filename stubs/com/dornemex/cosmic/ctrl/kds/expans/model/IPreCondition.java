// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.IPreCondition.
package com.dornemex.cosmic.ctrl.kds.expans.model;

import com.dornemex.cosmic.ctrl.kds.model.expr.Expr;

public interface IPreCondition {
	Expr getBehaviorAction();
}
