// Stand-in for the platform's class com.dornemex.bos.qing.common.systemvar.SystemVarType.
package com.dornemex.bos.qing.common.systemvar;

public enum SystemVarType {
	USER_ID(false), USER_NAME(false), ORG_ID(false), ORG_NAME(false), DEPARTMENT_IDS(true),
	DEPARTMENT_AND_SUBORDINATE_IDS(true), CHARGE_DEPARTMENT_IDS(true), CHARGE_DEPARTMENT_AND_SUBORDINATE_IDS(true),
	I18N(false), BIZ_UNIT_ORGRANG_ID(true);

	private final boolean collectionType;

	SystemVarType(boolean collectionType) {
		this.collectionType = collectionType;
	}

	public boolean isCollectionType() {
		return collectionType;
	}
}
