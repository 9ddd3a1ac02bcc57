// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.gpt.SourceTable.
package com.dornemex.bos.qing.workbench.model.gpt;

import java.io.Serializable;
import java.util.List;

public class SourceTable implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String alias;
	private List<Field> fields;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}
}
