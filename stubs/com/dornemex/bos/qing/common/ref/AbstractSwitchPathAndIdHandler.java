// Stand-in for the platform's class com.dornemex.bos.qing.common.ref.AbstractSwitchPathAndIdHandler.
package com.dornemex.bos.qing.common.ref;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSwitchPathAndIdHandler implements ISwitchPathAndIdHandler {
	private static final List<Class<?>> UPDATE_REF_HANDLERS = new ArrayList<Class<?>>();

	public static synchronized void registUpdateRefPathAndIdHandler(Class<?> handlerClass) {
		if (!UPDATE_REF_HANDLERS.contains(handlerClass)) {
			UPDATE_REF_HANDLERS.add(handlerClass);
		}
	}

	public static synchronized List<Class<?>> getUpdateRefPathAndIdHandlers() {
		return new ArrayList<Class<?>>(UPDATE_REF_HANDLERS);
	}
}
