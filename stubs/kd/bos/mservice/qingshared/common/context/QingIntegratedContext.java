// Stand-in for the platform's class kd.bos.mservice.qingshared.common.context.QingIntegratedContext.
// The session's user, session id and system variables come from the settings qing.user.id, qing.session.id,
// qing.user.name.<id>, qing.org.id, qing.org.name, qing.locale and qing.user.orgs (the business units the user may
// see: a comma list of id or id:name; the numeric ids count), and qing.sysvar.DEPARTMENT_IDS,
// qing.sysvar.DEPARTMENT_AND_SUBORDINATE_IDS, qing.sysvar.CHARGE_DEPARTMENT_IDS and
// qing.sysvar.CHARGE_DEPARTMENT_AND_SUBORDINATE_IDS (the user's departments, in the same form).
package kd.bos.mservice.qingshared.common.context;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.systemvar.SystemVarType;
import com.dornemex.bos.qing.util.IntegratedHelper;

import java.util.ArrayList;
import java.util.List;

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
		if (getSystemVar(SystemVarType.USER_NAME) == null) {
			setSystemVar(SystemVarType.USER_NAME, IntegratedHelper.getUserName(getUserId()));
		}
		if (getSystemVar(SystemVarType.ORG_ID) == null) {
			setSystemVar(SystemVarType.ORG_ID, System.getProperty("qing.org.id"));
			setSystemVar(SystemVarType.ORG_NAME, System.getProperty("qing.org.name"));
		}
		if (getSystemVar(SystemVarType.BIZ_UNIT_ORGRANG_ID) == null) {
			setSystemVar(SystemVarType.BIZ_UNIT_ORGRANG_ID, ids("qing.user.orgs"));
		}
		for (SystemVarType type : new SystemVarType[] { SystemVarType.DEPARTMENT_IDS,
				SystemVarType.DEPARTMENT_AND_SUBORDINATE_IDS, SystemVarType.CHARGE_DEPARTMENT_IDS,
				SystemVarType.CHARGE_DEPARTMENT_AND_SUBORDINATE_IDS }) {
			if (getSystemVar(type) == null) {
				setSystemVar(type, ids("qing.sysvar." + type));
			}
		}
		if (getSystemVar(SystemVarType.I18N) == null) {
			setSystemVar(SystemVarType.I18N, getIi18nContext().getLanManager().getLocale().toString());
		}
		if (getAccountId() == null) {
			setAccountId(System.getProperty("qing.account.id"));
		}
	}

	// the numeric ids of a setting's comma list of id or id:name
	private static List<Long> ids(String setting) {
		List<Long> ids = new ArrayList<Long>();
		for (String item : System.getProperty(setting, "").split(",")) {
			String id = item.split(":")[0].trim();
			if (id.matches("\\d+")) {
				ids.add(Long.valueOf(id));
			}
		}
		return ids;
	}
}
