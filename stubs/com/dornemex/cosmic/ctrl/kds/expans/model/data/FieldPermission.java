// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.FieldPermission.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;

public class FieldPermission implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String dataSetName;
	private final String fieldName;

	public FieldPermission(String dataSetName, String fieldName) {
		this.dataSetName = dataSetName;
		this.fieldName = fieldName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public String getFieldName() {
		return fieldName;
	}
}
