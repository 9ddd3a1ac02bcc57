// Stand-in for the platform's class com.dornemex.bos.qing.behavior.stat.domain.StatisticsDomainFactory.
package com.dornemex.bos.qing.behavior.stat.domain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dornemex.bos.qing.behavior.stat.model.StatisticsAppEnum;

// The statistics domain class of each app, as registered.
public class StatisticsDomainFactory {
	private static final Map<StatisticsAppEnum, Class<?>> DOMAINS = new ConcurrentHashMap<StatisticsAppEnum, Class<?>>();

	private StatisticsDomainFactory() {
	}

	public static void register(StatisticsAppEnum app, Class<?> domainClass) {
		DOMAINS.put(app, domainClass);
	}

	public static Class<?> getDomainClass(StatisticsAppEnum app) {
		return DOMAINS.get(app);
	}
}
