// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.ExtProps.
package com.dornemex.cosmic.ctrl.kds.expans.model;

import java.io.Serializable;
import java.util.Map;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.collection.SortedExtPropFormulasArray;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.CommonCalculableProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;
import com.dornemex.cosmic.ctrl.kds.model.expr.ExprContext;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;

public class ExtProps implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Cell cell;
	private SortedExtPropFormulasArray formulas;

	public ExtProps(Cell cell) {
		this.cell = cell;
	}

	public Cell getCell() {
		return cell;
	}

	public SortedExtPropFormulasArray getFormulas(boolean create) {
		if (formulas == null && create) {
			formulas = new SortedExtPropFormulasArray();
		}
		return formulas;
	}

	private ExprContext context() {
		return cell != null && cell.getSheet() != null && cell.getSheet().getDeps() != null
				? cell.getSheet().getDeps().getExprContext() : new ExprContext();
	}

	public Object executeCalculableProps(Object props) {
		if (props instanceof CommonCalculableProps) {
			Variant v = ((CommonCalculableProps) props).calc(context(), cell);
			return v == null ? null : v.getValue();
		}
		return null;
	}

	public void executeParams(Map<String, IParameter> params) {
		if (params == null) {
			return;
		}
		for (IParameter p : params.values()) {
			if (p instanceof ParameterImpl && ((ParameterImpl) p).getExpression() != null) {
				ParameterImpl pi = (ParameterImpl) p;
				Variant v = new CommonCalculableProps(pi.getName(), pi.getExpression(), cell == null ? null : cell.getSheet())
						.calc(context(), cell);
				pi.setValue(v);
			}
		}
	}
}
