// Stand-in for the platform's class com.dornemex.bos.qing.handover.model.SourceTypeEnum.
package com.dornemex.bos.qing.handover.model;

public enum SourceTypeEnum {
	EXT_REPORT("4"),
	DATA_SET("5"),
	PUBLISH("3");

	private final String sourceType;

	SourceTypeEnum(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceType() {
		return sourceType;
	}
}
