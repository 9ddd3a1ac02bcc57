// Stand-in for the platform's class com.dornemex.bos.qing.common.framework.manage.ClientClosedListenerAdapter.
package com.dornemex.bos.qing.common.framework.manage;

import com.dornemex.bos.qing.common.context.QingContext;

public abstract class ClientClosedListenerAdapter {
	public void onClientClosed(QingContext qingContext, String clientID) {
	}

	public abstract String getListenerKey();
}
