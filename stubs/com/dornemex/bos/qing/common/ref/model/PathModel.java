// Stand-in for the platform's class com.dornemex.bos.qing.common.ref.model.PathModel.
package com.dornemex.bos.qing.common.ref.model;

import java.io.Serializable;

public class PathModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nameSpace;
	private String groupName;
	private String name;

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
