// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.PermissionTypeEnum.
package com.dornemex.bos.qing.publish.model;

public enum PermissionTypeEnum {
	user(0),
	role(1),
	anonymous(2);

	private final int type;

	PermissionTypeEnum(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
