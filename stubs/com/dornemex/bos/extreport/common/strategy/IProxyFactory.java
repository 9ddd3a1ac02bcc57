// Stand-in for the platform's class com.dornemex.bos.extreport.common.strategy.IProxyFactory.
package com.dornemex.bos.extreport.common.strategy;

import com.dornemex.bos.corelayer.proxy.IBizCloudProxy;
import com.dornemex.bos.corelayer.proxy.IDBProxy;
import com.dornemex.bos.corelayer.proxy.IEntryProxy;
import com.dornemex.bos.corelayer.proxy.IExtFilterSchemeProxy;
import com.dornemex.bos.corelayer.proxy.IHyperLinkProxy;
import com.dornemex.bos.corelayer.proxy.IImageLibProxy;
import com.dornemex.bos.corelayer.proxy.IMacroProxy;
import com.dornemex.bos.corelayer.proxy.IRptSnapProxy;
import com.dornemex.bos.corelayer.proxy.ISQLDesignerProxy;
import com.dornemex.bos.corelayer.proxy.ISysVarProxy;
import com.dornemex.bos.corelayer.proxy.IWebPreviewProxy;

// The plug-in that creates the designer's proxies; ctx is the caller's context (a QingContext).
public interface IProxyFactory {

	String getId();

	ISQLDesignerProxy createSQLDesignerProxy(Object ctx);

	IDBProxy createDBProxy(Object ctx);

	IEntryProxy createEntryProxy(Object ctx);

	ISysVarProxy createSysVarProxy(Object ctx);

	IExtFilterSchemeProxy createExtFilterSchemeProxy(Object ctx);

	IMacroProxy createMacroProxy(Object ctx);

	IRptSnapProxy createRptSnapProxy(Object ctx);

	IBizCloudProxy createBizCloudProxy(Object ctx);

	IHyperLinkProxy createHyperLinkProxy(Object ctx);

	IImageLibProxy createImageLibProxy(Object ctx);

	IWebPreviewProxy createWebPreviewProxy(Object ctx);
}
