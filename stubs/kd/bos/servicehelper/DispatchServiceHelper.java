// Stand-in for the platform's class kd.bos.servicehelper.DispatchServiceHelper.
// Calls a service that ServiceFactory
// holds under the service name; a service nobody registered is an error.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.exception.KDException;
import kd.bos.service.ServiceFactory;

public final class DispatchServiceHelper {
	private DispatchServiceHelper() {
	}

	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
		return invoke(cloudId + "." + appId, serviceName, methodName, args);
	}

	public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... args) {
		return invoke(appId, serviceName, methodName, args);
	}

	private static Object invoke(String where, String serviceName, String methodName, Object[] args) {
		Object service = ServiceFactory.getService(serviceName);
		if (service == null) {
			throw new KDException("service " + serviceName + " of " + where + " is not available");
		}
		Object[] a = args == null ? new Object[0] : args;
		for (Method m : service.getClass().getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterCount() == a.length) {
				try {
					return m.invoke(service, a);
				} catch (IllegalArgumentException e) {
					continue;
				} catch (InvocationTargetException e) {
					Throwable t = e.getTargetException();
					if (t instanceof RuntimeException) {
						throw (RuntimeException) t;
					}
					throw new KDException(String.valueOf(t.getMessage()), t);
				} catch (IllegalAccessException e) {
					throw new KDException(e.getMessage(), e);
				}
			}
		}
		throw new KDException("service " + serviceName + " has no method " + methodName + " taking " + a.length + " arguments");
	}
}
