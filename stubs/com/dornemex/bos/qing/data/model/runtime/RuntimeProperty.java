// Stand-in for the platform's class com.dornemex.bos.qing.data.model.runtime.RuntimeProperty.
package com.dornemex.bos.qing.data.model.runtime;

import java.io.Serializable;

public class RuntimeProperty implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public RuntimeProperty() {
	}

	public RuntimeProperty(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
