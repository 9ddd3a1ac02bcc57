// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.expr.IExprNode.
package com.dornemex.cosmic.ctrl.kds.model.expr;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;

public interface IExprNode {
	default Variant getVariant() {
		return new Variant(this);
	}
}
