// Stand-in for the platform's class com.dornemex.bos.qing.message.model.AppTypeEnum.
package com.dornemex.bos.qing.message.model;

public enum AppTypeEnum {
	qing_rpt;
}
