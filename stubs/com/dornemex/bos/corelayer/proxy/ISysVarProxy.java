// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.ISysVarProxy.
package com.dornemex.bos.corelayer.proxy;

import java.util.List;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.InnerParam;

public interface ISysVarProxy {

	List<InnerParam> getInnerParams();

	String getServiceGateway();

	String getSessionId();
}
