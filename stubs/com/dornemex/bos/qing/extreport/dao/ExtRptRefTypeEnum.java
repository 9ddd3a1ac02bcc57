// Stand-in for the platform's class com.dornemex.bos.qing.extreport.dao.ExtRptRefTypeEnum.
package com.dornemex.bos.qing.extreport.dao;

public enum ExtRptRefTypeEnum {
	IMAGE("2");

	private final String type;

	ExtRptRefTypeEnum(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
