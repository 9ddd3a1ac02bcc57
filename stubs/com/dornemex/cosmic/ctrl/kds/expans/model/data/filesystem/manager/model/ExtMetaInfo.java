// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo.
package com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.exception.FieldDuplicateException;

public class ExtMetaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<String> fieldNames = new ArrayList<>();
	private final List<String> fieldLabels = new ArrayList<>();
	private final List<Integer> fieldDataTypes = new ArrayList<>();

	public void addField(String name, String label, int dataType) {
		if (fieldNames.contains(name)) {
			throw new FieldDuplicateException(name);
		}
		fieldNames.add(name);
		fieldLabels.add(label);
		fieldDataTypes.add(dataType);
	}

	public int getFieldCount() {
		return fieldNames.size();
	}

	public List<String> getFieldNames() {
		return new ArrayList<>(fieldNames);
	}

	public String getFieldName(int index) {
		return fieldNames.get(index);
	}

	public String getFieldLabel(int index) {
		return fieldLabels.get(index);
	}

	public int getFieldDataType(int index) {
		return fieldDataTypes.get(index);
	}
}
