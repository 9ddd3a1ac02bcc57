// Stand-in for the platform's class com.dornemex.bos.qing.common.extension.api.AbstractQingInitializeService.
package com.dornemex.bos.qing.common.extension.api;

public abstract class AbstractQingInitializeService {
	public abstract void initialize();
}
