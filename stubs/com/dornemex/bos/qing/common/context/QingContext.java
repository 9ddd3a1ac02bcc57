// Stand-in for the platform's class com.dornemex.bos.qing.common.context.QingContext.
package com.dornemex.bos.qing.common.context;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.dornemex.bos.qing.common.i18n.II18nContext;
import com.dornemex.bos.qing.common.i18n.LanManager;
import com.dornemex.bos.qing.common.systemvar.SystemVarType;

public class QingContext implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final ThreadLocal<QingContext> CURRENT = new ThreadLocal<QingContext>();

	private String userId;
	private String sessionID;
	private String accountId;
	private String tenantId;
	private transient II18nContext i18nContext;
	private Map<SystemVarType, Object> systemVars = new HashMap<SystemVarType, Object>();

	public QingContext() {
	}

	public QingContext(QingContext other) {
		if (other != null) {
			this.userId = other.userId;
			this.sessionID = other.sessionID;
			this.accountId = other.accountId;
			this.tenantId = other.tenantId;
			this.i18nContext = other.i18nContext;
			this.systemVars.putAll(other.systemVars);
		}
	}

	public static QingContext getCurrent() {
		return CURRENT.get();
	}

	public static void setCurrent(QingContext context) {
		if (context == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(context);
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public II18nContext getIi18nContext() {
		if (i18nContext == null) {
			i18nContext = new II18nContext() {
				@Override
				public LanManager getLanManager() {
					return LanManager.DEFAULT;
				}
			};
		}
		return i18nContext;
	}

	public void setIi18nContext(II18nContext i18nContext) {
		this.i18nContext = i18nContext;
	}

	public Object getSystemVar(SystemVarType type) {
		return systemVars.get(type);
	}

	public void setSystemVar(SystemVarType type, Object value) {
		systemVars.put(type, value);
	}

	public String getSystemVarStringValue(SystemVarType type) {
		Object value = systemVars.get(type);
		if (value == null && type == SystemVarType.USER_ID) {
			return userId;
		}
		if (value == null) {
			return null;
		}
		if (value instanceof Collection) {
			StringBuilder sb = new StringBuilder();
			for (Object o : (Collection<?>) value) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(o);
			}
			return sb.toString();
		}
		return String.valueOf(value);
	}
}
