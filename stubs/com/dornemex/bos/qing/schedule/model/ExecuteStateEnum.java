// Stand-in for the platform's class com.dornemex.bos.qing.schedule.model.ExecuteStateEnum.
package com.dornemex.bos.qing.schedule.model;

public enum ExecuteStateEnum {
	WAITING, EXECUTING, SUCCESS, EXCEPTION, NOFILESTORAGE;
}
