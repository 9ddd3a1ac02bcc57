// Stand-in for the platform's class com.dornemex.bos.qing.message.model.BizTypeEnum.
package com.dornemex.bos.qing.message.model;

public enum BizTypeEnum {
	HAND_OVER_NEWS, SCHEDULE_NEWS;
}
