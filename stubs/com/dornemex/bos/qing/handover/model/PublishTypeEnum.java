// Stand-in for the platform's class com.dornemex.bos.qing.handover.model.PublishTypeEnum.
package com.dornemex.bos.qing.handover.model;

public enum PublishTypeEnum {
	PUBLISH;
}
