// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.EntityErrorInfo.
package com.dornemex.bos.qing.data.model.designtime;

import java.io.Serializable;

public class EntityErrorInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private final EntityErrorState errorState;
	private String errorDesc;
	private String entityName;

	public EntityErrorInfo(EntityErrorState errorState) {
		this.errorState = errorState;
	}

	public EntityErrorState getErrorState() {
		return errorState;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
}
