// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.ProxyFactory.
package com.dornemex.bos.corelayer.proxy;

import com.dornemex.bos.extreport.common.strategy.ExtReportCustomStrategyRegistrar;
import com.dornemex.bos.extreport.common.strategy.IProxyFactory;

// Hands out the proxies of the registered IProxyFactory.
public class ProxyFactory {

	private ProxyFactory() {
	}

	private static IProxyFactory factory() {
		return ExtReportCustomStrategyRegistrar.getProxyFactory();
	}

	public static ISQLDesignerProxy createSQLDesignerProxy(Object ctx) {
		return factory().createSQLDesignerProxy(ctx);
	}

	public static IDBProxy createDBProxy(Object ctx) {
		return factory().createDBProxy(ctx);
	}

	public static IEntryProxy createEntryProxy(Object ctx) {
		return factory().createEntryProxy(ctx);
	}

	public static ISysVarProxy createSysVarProxy(Object ctx) {
		return factory().createSysVarProxy(ctx);
	}

	public static IExtFilterSchemeProxy createExtFilterSchemeProxy(Object ctx) {
		return factory().createExtFilterSchemeProxy(ctx);
	}

	public static IMacroProxy createMacroProxy(Object ctx) {
		return factory().createMacroProxy(ctx);
	}

	public static IRptSnapProxy createRptSnapProxy(Object ctx) {
		return factory().createRptSnapProxy(ctx);
	}

	public static IBizCloudProxy createBizCloudProxy(Object ctx) {
		return factory().createBizCloudProxy(ctx);
	}

	public static IHyperLinkProxy createHyperLinkProxy(Object ctx) {
		return factory().createHyperLinkProxy(ctx);
	}

	public static IImageLibProxy createImageLibProxy(Object ctx) {
		return factory().createImageLibProxy(ctx);
	}

	public static IWebPreviewProxy createWebPreviewProxy(Object ctx) {
		return factory().createWebPreviewProxy(ctx);
	}
}
