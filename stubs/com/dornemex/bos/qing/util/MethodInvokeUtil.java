// Stand-in for the platform's class com.dornemex.bos.qing.util.MethodInvokeUtil.
package com.dornemex.bos.qing.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;
import com.dornemex.bos.qing.common.framework.server.dependency.QingServiceFactory;

public class MethodInvokeUtil {

	// a failure of an invoked method that is not one of the platform's exceptions
	public static class MethodInvokeException extends AbstractQingSystemException {
		private static final long serialVersionUID = 1L;

		public MethodInvokeException(String message, Throwable cause) {
			super(message, cause, -1);
		}
	}

	private MethodInvokeUtil() {
	}

	// hands the service what it implements: context, database access, schedule engine
	public static void interfaceInject(QingContext qingContext, Object service, Object[] args) {
		QingServiceFactory.inject(service);
		if (service instanceof IQingContextable && qingContext != null) {
			((IQingContextable) service).setQingContext(qingContext);
		}
	}

	// the method's annotations (long-time, report execution) need nothing more in this stand-in host
	public static void annotationInject(QingContext qingContext, Object service, Method method, Object[] args) {
	}

	public static Object invoke(QingContext qingContext, Object service, String methodName, Object[] args)
			throws AbstractQingException {
		Object[] values = args == null ? new Object[0] : args;
		Method method = null;
		for (Method m : service.getClass().getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterCount() == values.length) {
				method = m;
				break;
			}
		}
		if (method == null) {
			throw new MethodInvokeException("method " + methodName + " with " + values.length
					+ " arguments not found on " + service.getClass().getName(), null);
		}
		interfaceInject(qingContext, service, values);
		annotationInject(qingContext, service, method, values);
		QingContext old = QingContext.getCurrent();
		if (qingContext != null) {
			QingContext.setCurrent(qingContext);
		}
		try {
			return method.invoke(service, values);
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			if (t instanceof AbstractQingException) {
				throw (AbstractQingException) t;
			}
			throw new MethodInvokeException(t.getMessage(), t);
		} catch (IllegalAccessException e) {
			throw new MethodInvokeException(e.getMessage(), e);
		} finally {
			QingContext.setCurrent(old);
		}
	}
}
