// Stand-in for the platform's class com.dornemex.bos.qing.behavior.stat.model.StatisticsAppEnum.
package com.dornemex.bos.qing.behavior.stat.model;

public enum StatisticsAppEnum {
	APP_QING_RPT;
}
