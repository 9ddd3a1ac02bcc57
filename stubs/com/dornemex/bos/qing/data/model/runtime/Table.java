// Stand-in for the platform's class com.dornemex.bos.qing.data.model.runtime.Table.
package com.dornemex.bos.qing.data.model.runtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Table implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List<Field> fields = new ArrayList<>();
	private List<Field> otherFields = new ArrayList<>();

	public Table(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Field> getFields() {
		return fields;
	}

	public List<Field> getOtherFields() {
		return otherFields;
	}
}
