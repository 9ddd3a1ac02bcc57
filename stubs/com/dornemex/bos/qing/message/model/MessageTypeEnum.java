// Stand-in for the platform's class com.dornemex.bos.qing.message.model.MessageTypeEnum.
package com.dornemex.bos.qing.message.model;

public enum MessageTypeEnum {
	BIZ_NEWS, SYSTEM_NEWS;
}
