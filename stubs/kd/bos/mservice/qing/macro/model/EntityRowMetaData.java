// Stand-in for the platform's class kd.bos.mservice.qing.macro.model.EntityRowMetaData.
package kd.bos.mservice.qing.macro.model;

import java.io.Serializable;

public class EntityRowMetaData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fieldName;
	private String fullFieldName;
	private String displayName;
	private String fieldType;
	private String tableName;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFullFieldName() {
		return fullFieldName;
	}

	public void setFullFieldName(String fullFieldName) {
		this.fullFieldName = fullFieldName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
