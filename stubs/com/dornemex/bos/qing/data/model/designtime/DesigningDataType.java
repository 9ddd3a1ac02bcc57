// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.DesigningDataType.
package com.dornemex.bos.qing.data.model.designtime;

public enum DesigningDataType {
	INT, NUMBER, DATE, DATETIME, BOOLEAN, STRING
}
