// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.Parameter.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;

public class Parameter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private Variant value;

	public Parameter() {
	}

	public Parameter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Variant getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value instanceof Variant ? (Variant) value : new Variant(value);
	}

	public void setValue(String value) {
		this.value = new Variant(value);
	}
}
