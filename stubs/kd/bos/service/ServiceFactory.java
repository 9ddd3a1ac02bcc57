// Stand-in for the platform's class kd.bos.service.ServiceFactory.
// Keeps the services put and creates them on lookup.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDException;

public final class ServiceFactory {
	private static final Map<String, String> CLASSES = new ConcurrentHashMap<>();
	private static final Map<String, Object> INSTANCES = new ConcurrentHashMap<>();

	private ServiceFactory() {
	}

	public static void putService(String serviceName, String className) {
		CLASSES.put(serviceName, className);
		INSTANCES.remove(serviceName);
	}

	public static boolean hasService(String serviceName) {
		return CLASSES.containsKey(serviceName);
	}

	public static Object getService(String serviceName) {
		String className = CLASSES.get(serviceName);
		if (className == null) {
			return null;
		}
		return INSTANCES.computeIfAbsent(serviceName, n -> {
			try {
				return Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new KDException("cannot create service " + serviceName + " (" + className + ")", e);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		return (T) getService(type.getSimpleName());
	}
}
