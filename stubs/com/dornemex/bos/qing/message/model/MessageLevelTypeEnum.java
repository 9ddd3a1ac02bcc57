// Stand-in for the platform's class com.dornemex.bos.qing.message.model.MessageLevelTypeEnum.
package com.dornemex.bos.qing.message.model;

public enum MessageLevelTypeEnum {
	NORMAL_LEVEL, IMPORTANT_LEVEL;
}
