// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.AbstractSource.
package com.dornemex.bos.qing.data.model.designtime;

import java.io.Serializable;

public abstract class AbstractSource implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract DBConnectionType getDBConnectionType();

	public AbstractSource cloneUserRecentUsedSource() {
		try {
			return (AbstractSource) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean checkUserRelated() {
		return false;
	}
}
