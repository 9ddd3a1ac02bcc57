// Stand-in for the platform's class kd.bos.context.RequestContext.
// The current request's user and client, from the
// thread's context or from the settings qing.user.id, qing.session.id, qing.client and qing.login.ip.
package kd.bos.context;

import java.io.Serializable;

public class RequestContext implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

	private String userId;
	private String globalSessionId;
	private String client;
	private String loginIP;

	public static RequestContext get() {
		RequestContext rc = CURRENT.get();
		if (rc == null) {
			rc = new RequestContext();
			rc.userId = System.getProperty("qing.user.id", "");
			rc.globalSessionId = System.getProperty("qing.session.id", "");
			rc.client = System.getProperty("qing.client", "web");
			rc.loginIP = System.getProperty("qing.login.ip", "127.0.0.1");
		}
		return rc;
	}

	public static void set(RequestContext rc) {
		if (rc == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(rc);
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGlobalSessionId() {
		return globalSessionId;
	}

	public void setGlobalSessionId(String globalSessionId) {
		this.globalSessionId = globalSessionId;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}
}
