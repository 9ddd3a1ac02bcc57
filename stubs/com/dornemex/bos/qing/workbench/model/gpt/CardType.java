// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.gpt.CardType.
package com.dornemex.bos.qing.workbench.model.gpt;

public enum CardType {
	rpt;
}
