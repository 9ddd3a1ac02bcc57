// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.UserObject.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;

public class UserObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String key;
	private Object value;

	public UserObject(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
