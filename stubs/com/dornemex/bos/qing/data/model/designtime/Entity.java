// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.Entity.
package com.dornemex.bos.qing.data.model.designtime;

import java.util.ArrayList;
import java.util.List;

public class Entity extends AbstractEntity {
	private static final long serialVersionUID = 1L;
	private String associateName;
	private List<Property> properties = new ArrayList<>();
	private EntityErrorInfo errorInfo;

	public String getAssociateName() {
		return associateName;
	}

	public void setAssociateName(String associateName) {
		this.associateName = associateName;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}

	public EntityErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(EntityErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}
}
