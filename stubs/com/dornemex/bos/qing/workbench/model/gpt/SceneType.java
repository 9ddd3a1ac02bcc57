// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.gpt.SceneType.
package com.dornemex.bos.qing.workbench.model.gpt;

public enum SceneType {
	workbench;
}
