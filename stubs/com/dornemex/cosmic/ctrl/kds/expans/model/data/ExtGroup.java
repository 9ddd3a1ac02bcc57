// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtGroup.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;

public class ExtGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Variant[] values;

	public ExtGroup(Variant[] values) {
		this.values = values;
	}

	public Variant[] getValues() {
		return values;
	}
}
