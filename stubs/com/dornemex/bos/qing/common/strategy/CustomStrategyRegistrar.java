// Stand-in for the platform's class com.dornemex.bos.qing.common.strategy.CustomStrategyRegistrar.
package com.dornemex.bos.qing.common.strategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CustomStrategyRegistrar {
	private static final Map<Class<?>, Object> STRATEGIES = new ConcurrentHashMap<Class<?>, Object>();

	public static <T> void register(Class<T> strategyType, T impl) {
		STRATEGIES.put(strategyType, impl);
	}

	public static Object getStrategy(Class<?> strategyType) {
		return STRATEGIES.get(strategyType);
	}
}
