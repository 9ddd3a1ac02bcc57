// Stand-in for the platform's class kd.bos.mservice.qingshared.common.context.QingIntegratedContext.
package kd.bos.mservice.qingshared.common.context;

import com.dornemex.bos.qing.common.context.QingContext;

public class QingIntegratedContext extends QingContext {
	private static final long serialVersionUID = 1L;

	public QingIntegratedContext() {
		super(QingContext.getCurrent());
		if (getUserId() == null) {
			setUserId(System.getProperty("qing.user.id"));
		}
		if (getSessionID() == null) {
			setSessionID(System.getProperty("qing.session.id", ""));
		}
		if (getAccountId() == null) {
			setAccountId(System.getProperty("qing.account.id"));
		}
	}
}
