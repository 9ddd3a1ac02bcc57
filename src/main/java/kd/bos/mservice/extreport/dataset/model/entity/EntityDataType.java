/*
 * Enumerates entity field data types and converts them from integer type codes and to and from
 * their persisted constant-name form.
 */
package kd.bos.mservice.extreport.dataset.model.entity;

import kd.bos.mservice.extreport.dataset.exception.DataSetException;

public enum EntityDataType {
	BOOLEAN, INT, NUMBER, DATE, DATETIME, STRING;

	public static EntityDataType getByType(int fieldType) {
		EntityDataType entityDataType;
		switch (fieldType) {
		case 1:
			entityDataType = STRING;
			break;
		case 2:
			entityDataType = NUMBER;
			break;
		case 3:
			entityDataType = INT;
			break;
		case 4:
			entityDataType = DATETIME;
			break;
		case 5:
			entityDataType = DATE;
			break;
		case 6:
			entityDataType = BOOLEAN;
			break;
		// Any code outside 1 to 6, including 0 and negatives, falls back to STRING, so lookup
		// never fails.
		default:
			entityDataType = STRING;
		}
		return entityDataType;
	}
	
	public String toPersistence() {
		return name();
	}
	
	public static EntityDataType fromPersistence(String name) throws DataSetException {
		try {
			return EntityDataType.valueOf(name);
		} catch (Exception ex) {
			throw new DataSetException("Unknown Entity DataType:" + name);
		}
	}
}
