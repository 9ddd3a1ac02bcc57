// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.DataType.
package com.dornemex.cosmic.ctrl.common;

public enum DataType {
	STRING, NUMBER, DATE, BOOLEAN, DATETIME, TIME;
}
