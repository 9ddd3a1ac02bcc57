// Stand-in for the platform's class com.dornemex.bos.qing.common.framework.server.task.ServerRequestInvokeContext.
package com.dornemex.bos.qing.common.framework.server.task;

public class ServerRequestInvokeContext {
	private static final ThreadLocal<ServerRequestInvokeContext> CURRENT = new ThreadLocal<ServerRequestInvokeContext>();

	private final String clientID;

	public ServerRequestInvokeContext(String clientID) {
		this.clientID = clientID;
	}

	public static ServerRequestInvokeContext get() {
		ServerRequestInvokeContext context = CURRENT.get();
		if (context == null) {
			context = new ServerRequestInvokeContext(null);
			CURRENT.set(context);
		}
		return context;
	}

	public static void set(ServerRequestInvokeContext context) {
		if (context == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(context);
		}
	}

	public String getClientID() {
		return clientID;
	}

	public static String staticGetClientID() {
		return get().getClientID();
	}

	public static void staticCheckInterrupt(ServerRequestInvokeContext context) throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException("the request of client " + (context == null ? null : context.clientID)
					+ " was interrupted");
		}
	}
}
