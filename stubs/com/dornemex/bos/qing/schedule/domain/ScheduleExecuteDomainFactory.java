// Stand-in for the platform's class com.dornemex.bos.qing.schedule.domain.ScheduleExecuteDomainFactory.
package com.dornemex.bos.qing.schedule.domain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

// Job type -> the class telling about its runs; made with its (QingContext, IDBExcuter, ITransactionManagement) constructor.
public class ScheduleExecuteDomainFactory {
	private static final Map<String, Class<?>> DOMAINS = new ConcurrentHashMap<String, Class<?>>();

	private ScheduleExecuteDomainFactory() {
	}

	public static void regist(String methodName, Class<?> domainClass) {
		DOMAINS.put(methodName, domainClass);
	}

	public static AbstractScheduleExecuteDomain getScheduleExecuteDomain(String methodName, QingContext context,
			IDBExcuter dbExcuter, ITransactionManagement tx) {
		Class<?> domainClass = DOMAINS.get(methodName);
		if (domainClass == null) {
			return null;
		}
		try {
			return (AbstractScheduleExecuteDomain) domainClass
					.getConstructor(QingContext.class, IDBExcuter.class, ITransactionManagement.class)
					.newInstance(context, dbExcuter, tx);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + domainClass.getName(), e);
		}
	}
}
