// Stand-in for the platform's class com.dornemex.cosmic.ctrl.data.modal.query.Column.
package com.dornemex.cosmic.ctrl.data.modal.query;

import java.io.Serializable;

public class Column implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String aliasName;

	public Column() {
	}

	public Column(String name, String aliasName) {
		this.name = name;
		this.aliasName = aliasName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAliasName() {
		return aliasName == null ? name : aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
}
