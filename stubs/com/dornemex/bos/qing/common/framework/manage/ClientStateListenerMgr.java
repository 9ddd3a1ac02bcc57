// Stand-in for the platform's class com.dornemex.bos.qing.common.framework.manage.ClientStateListenerMgr.
package com.dornemex.bos.qing.common.framework.manage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dornemex.bos.qing.common.context.QingContext;

public class ClientStateListenerMgr {
	private static final ClientStateListenerMgr INSTANCE = new ClientStateListenerMgr();

	private final Map<String, ClientClosedListenerAdapter> listeners = new LinkedHashMap<String, ClientClosedListenerAdapter>();

	public static ClientStateListenerMgr getInstance() {
		return INSTANCE;
	}

	public synchronized void registerListener(ClientClosedListenerAdapter listener) {
		listeners.put(listener.getListenerKey(), listener);
	}

	public void fireClientClosed(QingContext qingContext, String clientID) {
		List<ClientClosedListenerAdapter> copy;
		synchronized (this) {
			copy = new ArrayList<ClientClosedListenerAdapter>(listeners.values());
		}
		for (ClientClosedListenerAdapter listener : copy) {
			listener.onClientClosed(qingContext, clientID);
		}
	}
}
