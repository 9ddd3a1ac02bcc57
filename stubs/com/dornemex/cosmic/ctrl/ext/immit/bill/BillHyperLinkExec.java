// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.immit.bill.BillHyperLinkExec.
package com.dornemex.cosmic.ctrl.ext.immit.bill;

import com.dornemex.cosmic.ctrl.kds.expans.model.ExtProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ICalculableProps;

import java.util.ArrayList;
import java.util.List;

public class BillHyperLinkExec {
	/** Calculates each of the bill link's id properties in the cell's context; the values as text, in order. */
	public static List<String> doExecuteProps(ICalculableProps[] props, ExtProps extProps) {
		List<String> result = new ArrayList<>();
		if (props == null) {
			return result;
		}
		for (ICalculableProps p : props) {
			if (p == null) {
				continue;
			}
			Object value = extProps == null ? null : extProps.executeCalculableProps(p);
			if (value != null) {
				result.add(String.valueOf(value));
			}
		}
		return result;
	}
}
