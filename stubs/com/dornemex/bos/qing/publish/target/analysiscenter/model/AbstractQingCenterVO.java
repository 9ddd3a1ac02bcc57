// Stand-in for the platform's class com.dornemex.bos.qing.publish.target.analysiscenter.model.AbstractQingCenterVO.
package com.dornemex.bos.qing.publish.target.analysiscenter.model;

import java.io.Serializable;

public abstract class AbstractQingCenterVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean preset;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isPreset() {
		return preset;
	}

	public void setPreset(boolean preset) {
		this.preset = preset;
	}
}
