// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.PublishOperTypeEnum.
package com.dornemex.bos.qing.publish.model;

public enum PublishOperTypeEnum {
	QING_RPT("qing_rpt");

	private final String type;

	PublishOperTypeEnum(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
