// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.node.NamedObjectNode.
package com.dornemex.cosmic.ctrl.kds.model.struct.node;

import java.io.Serializable;

import com.dornemex.cosmic.ctrl.kds.model.struct.Range;

public class NamedObjectNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private Range refersToRange;
	private boolean needRecalc = true;

	public NamedObjectNode(String name, Range refersToRange) {
		this.name = name;
		this.refersToRange = refersToRange;
	}

	public String getName() {
		return name;
	}

	public Range getRefersToRange() {
		return refersToRange;
	}

	public void setRefersToRange(Range refersToRange) {
		this.refersToRange = refersToRange;
	}

	public boolean isNeedRecalc() {
		return needRecalc;
	}

	public void setNeedRecalc(boolean needRecalc) {
		this.needRecalc = needRecalc;
	}
}
