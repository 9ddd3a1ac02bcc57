// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.IHyperLinkProxy.
package com.dornemex.bos.corelayer.proxy;

import java.util.List;
import java.util.Map;

import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;

public interface IHyperLinkProxy {

	Map<String, IParameter> initCustomHyperLinkParams(String className) throws Exception;

	Map<String, String> checkClassName(String className);

	String cacheCustomHyperLinkParams(Map<String, Map<String, Object>> params);

	String cacheBillIds(List<String> idList);
}
