// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.gpt.SourceType.
package com.dornemex.bos.qing.workbench.model.gpt;

public enum SourceType {
	rpt;
}
