// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.util.CalExprUtil.
package com.dornemex.cosmic.ctrl.ext.util;

import com.dornemex.cosmic.ctrl.ext.util.formula.FormulaUtils;
import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;

public class CalExprUtil {
	/** Evaluates a formula (see FormulaUtils); an empty formula gives emptyVariant, an invalid one an error variant. */
	public static Variant executeFormula(String formula) {
		try {
			return FormulaUtils.evaluate(formula);
		} catch (SyntaxErrorException e) {
			return new Variant(e, Variant.VT_ERROR);
		}
	}
}
