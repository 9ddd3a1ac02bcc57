// Stand-in for the platform's class com.dornemex.bos.qing.api.customtable.interfaces.CustomHyperLinkAccessor.
package com.dornemex.bos.qing.api.customtable.interfaces;

import java.util.Map;

import com.dornemex.bos.qing.api.customtable.model.CustomHyperParam;

public interface CustomHyperLinkAccessor {
	Map<String, CustomHyperParam> initParams();

	void jump(Map<String, CustomHyperParam> parameters, Map<String, Object> context);
}
