// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.PublishSourceEnum.
package com.dornemex.bos.qing.publish.model;

public enum PublishSourceEnum {
	extreport;
}
