// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.gpt.DataType.
package com.dornemex.bos.qing.workbench.model.gpt;

public enum DataType {
	NUMBER, DATE, STRING;
}
