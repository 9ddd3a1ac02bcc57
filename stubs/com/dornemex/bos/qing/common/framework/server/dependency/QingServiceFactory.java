// Stand-in for the platform's class com.dornemex.bos.qing.common.framework.server.dependency.QingServiceFactory.
package com.dornemex.bos.qing.common.framework.server.dependency;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dornemex.bos.qing.behavior.stat.domain.StatisticsDomainFactory;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.framework.server.task.ServerRequestInvokeContext;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.schedule.IScheduleEngineable;

import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;
import kd.bos.mservice.qingshared.common.db.TransactionManagementImpl;

public class QingServiceFactory {
	private static final Map<String, Class<?>> SERVICES = new ConcurrentHashMap<String, Class<?>>();
	private static volatile IScheduleEngine scheduleEngine;

	public static void regist(String path, Class<?> serviceClass) {
		SERVICES.put(path, serviceClass);
	}

	public static void setScheduleEngine(IScheduleEngine engine) {
		scheduleEngine = engine;
	}

	public static Object createService(String path) throws ReflectiveOperationException {
		Class<?> serviceClass = SERVICES.get(path);
		if (serviceClass == null) {
			throw new ClassNotFoundException("no service registered for " + path);
		}
		java.lang.reflect.Constructor<?> constructor = serviceClass.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object service = constructor.newInstance();
		inject(service);
		return service;
	}

	public static void inject(Object service) {
		if (service instanceof IQingContextable) {
			((IQingContextable) service).setQingContext(QingContext.getCurrent());
		}
		if (service instanceof IDBAccessable) {
			((IDBAccessable) service).setDbExcuter(DBExcuterImpl.getInstance());
			((IDBAccessable) service).setTx(TransactionManagementImpl.getInstance());
		}
		if (service instanceof IScheduleEngineable) {
			((IScheduleEngineable) service).setScheduleEngine(scheduleEngine);
		}
	}

	private static Method findMethod(Class<?> serviceClass, String methodName) {
		for (Method method : serviceClass.getMethods()) {
			if (method.getName().equals(methodName) && !Modifier.isStatic(method.getModifiers())
					&& method.getParameterCount() == 1 && method.getParameterTypes()[0].isAssignableFrom(Map.class)) {
				return method;
			}
		}
		return null;
	}

	public static byte[] dispatch(String path, String methodName, Map<String, String> params) {
		ServerRequestInvokeContext previous = ServerRequestInvokeContext.get();
		String clientID = params == null ? null : params.get("clientID");
		if (clientID == null && params != null) {
			clientID = params.get("clientId");
		}
		ServerRequestInvokeContext.set(new ServerRequestInvokeContext(clientID));
		try {
			Class<?> serviceClass = SERVICES.get(path);
			if (serviceClass == null) {
				return ResponseUtil.output(new IllegalArgumentException("no service registered for " + path));
			}
			Method method = findMethod(serviceClass, methodName);
			if (method == null) {
				return ResponseUtil.output(new NoSuchMethodException(
						"no public method " + methodName + "(Map) on the service of " + path));
			}
			Object service = createService(path);
			Object result = method.invoke(service, params);
			if (result == null || result instanceof byte[]) {
				StatisticsDomainFactory.recordRuntimeUse(path, methodName, params, (byte[]) result);
				return (byte[]) result;
			}
			return ResponseUtil.output(new IllegalStateException(
					"method " + methodName + " of " + path + " did not return the reply bytes"));
		} catch (InvocationTargetException e) {
			Throwable target = e.getTargetException();
			Exception error = target instanceof Exception ? (Exception) target : new RuntimeException(target);
			return ResponseUtil.output(error);
		} catch (Exception e) {
			return ResponseUtil.output(e);
		} finally {
			ServerRequestInvokeContext.set(previous);
		}
	}
}
