// Stand-in for the platform's class com.dornemex.bos.qing.workbench.reference.RefHandlerFactory.
package com.dornemex.bos.qing.workbench.reference;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.workbench.model.RefHandlerType;

// Reference type -> its handler class (made with its (QingContext, IDBExcuter, ITransactionManagement) constructor).
public class RefHandlerFactory {
	private static final Map<RefHandlerType, Class<? extends AbstractRefHandler>> HANDLERS =
			new ConcurrentHashMap<RefHandlerType, Class<? extends AbstractRefHandler>>();

	private RefHandlerFactory() {
	}

	public static void register(RefHandlerType type, Class<? extends AbstractRefHandler> handlerClass) {
		HANDLERS.put(type, handlerClass);
	}

	public static AbstractRefHandler getRefHandler(RefHandlerType type, QingContext context, IDBExcuter dbExcuter,
			ITransactionManagement tx) {
		Class<? extends AbstractRefHandler> handlerClass = HANDLERS.get(type);
		if (handlerClass == null) {
			return null;
		}
		try {
			return handlerClass.getConstructor(QingContext.class, IDBExcuter.class, ITransactionManagement.class)
					.newInstance(context, dbExcuter, tx);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + handlerClass.getName(), e);
		}
	}
}
