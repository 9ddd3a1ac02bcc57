// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.CommonCalculableProps.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.model.expr.Expr;
import com.dornemex.cosmic.ctrl.kds.model.expr.ExprContext;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;

public class CommonCalculableProps implements ICalculableProps, Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final Expr expr;

	public CommonCalculableProps(String name, String expression, Sheet sheet) {
		this.name = name;
		this.expr = expression == null ? null : new Expr(expression, sheet);
	}

	@Override
	public String getName() {
		return name;
	}

	public Expr getExpr() {
		return expr;
	}

	public Variant calc(ExprContext ctx, Cell cell) {
		return expr == null ? Variant.nullVariant : expr.execute(ctx, cell).getVariant();
	}
}
