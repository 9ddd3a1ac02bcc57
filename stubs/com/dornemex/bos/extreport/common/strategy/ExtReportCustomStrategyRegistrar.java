// Stand-in for the platform's class com.dornemex.bos.extreport.common.strategy.ExtReportCustomStrategyRegistrar.
package com.dornemex.bos.extreport.common.strategy;

// Keeps the proxy factory that the ext report service registers at start.
public class ExtReportCustomStrategyRegistrar {
	private static volatile IProxyFactory proxyFactory;

	private ExtReportCustomStrategyRegistrar() {
	}

	public static void register(IProxyFactory factory) {
		proxyFactory = factory;
	}

	public static IProxyFactory getProxyFactory() {
		IProxyFactory f = proxyFactory;
		if (f == null) {
			throw new IllegalStateException("no IProxyFactory registered (initialize() not called)");
		}
		return f;
	}
}
