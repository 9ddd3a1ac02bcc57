// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.RefHandlerType.
package com.dornemex.bos.qing.workbench.model;

public enum RefHandlerType {
	rpt;
}
