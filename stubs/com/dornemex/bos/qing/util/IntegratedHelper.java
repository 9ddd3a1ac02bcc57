// Stand-in for the platform's class com.dornemex.bos.qing.util.IntegratedHelper.
package com.dornemex.bos.qing.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import com.dornemex.bos.qing.common.context.QingContext;

import kd.bos.servicehelper.permission.PermissionServiceHelper;

// The platform's user, role and permission answers. Here they come from system properties:
//   qing.preset.user.id               id of the user owning preset content (default "0")
//   qing.user.name.<id>               a user's name (default: the id)
//   qing.user.username.<id>           a user's login name (default: the id)
//   qing.user.roles                   comma list of the current user's role ids
//   qing.role.name.<roleId>           a role's name (a role without a name does not exist)
//   qing.role.users.<roleId>          comma list of the user ids in a role
//   qing.perm.dbManage, qing.perm.accessRecord, qing.perm.createRecord
//                                     "true" grants the permission (default: refused)
// The preset-manage permission is the platform permission's answer (PermissionServiceHelper: qing.permission and
// qing.permission.deny) for the entity qing_rpt_apphome and the permission item 37=775XZ9K5N.
public class IntegratedHelper {

	private IntegratedHelper() {
	}

	private static List<String> list(String value) {
		List<String> result = new ArrayList<>();
		if (value != null) {
			for (String s : value.split(",")) {
				if (!s.trim().isEmpty()) {
					result.add(s.trim());
				}
			}
		}
		return result;
	}

	private static boolean granted(String perm) {
		return Boolean.parseBoolean(System.getProperty("qing.perm." + perm, "false"));
	}

	public static String getPresetUserId() {
		return System.getProperty("qing.preset.user.id", "0");
	}

	public static String getUserName(String userId) {
		if (userId == null) {
			return null;
		}
		return System.getProperty("qing.user.name." + userId, userId);
	}

	public static Map<String, Map<String, Object>> getUserAndName(List<Long> userIds) {
		Map<String, Map<String, Object>> result = new HashMap<>();
		if (userIds != null) {
			for (Long id : userIds) {
				if (id == null) {
					continue;
				}
				String userId = String.valueOf(id);
				Map<String, Object> user = new HashMap<>();
				user.put("id", userId);
				user.put("name", getUserName(userId));
				user.put("username", System.getProperty("qing.user.username." + userId, userId));
				result.put(userId, user);
			}
		}
		return result;
	}

	public static String getRoleName(String roleId) {
		return roleId == null ? null : System.getProperty("qing.role.name." + roleId);
	}

	public static Set<String> getUserRoleIds() {
		return new LinkedHashSet<>(list(System.getProperty("qing.user.roles")));
	}

	public static List<String> getUserIdsByRoleId(String roleId) {
		return list(System.getProperty("qing.role.users." + roleId));
	}

	public static List<String> getValidUserIds(List<String> userIds) {
		List<String> result = new ArrayList<>();
		if (userIds != null) {
			for (String id : userIds) {
				if (id != null && !id.trim().isEmpty()) {
					result.add(id);
				}
			}
		}
		return result;
	}

	public static List<String> getValidRoleIds(List<String> roleIds) {
		List<String> result = new ArrayList<>();
		if (roleIds != null) {
			for (String id : roleIds) {
				if (getRoleName(id) != null) {
					result.add(id);
				}
			}
		}
		return result;
	}

	public static boolean checkExtReportPresetManagePermission(QingContext qingContext) {
		return PermissionServiceHelper.checkPermission(null, "qing_rpt", "qing_rpt_apphome", "37=775XZ9K5N");
	}

	public static boolean checkDBManagePermission(QingContext qingContext, String appId) {
		return granted("dbManage");
	}

	public static boolean checkRptAccessRecordPermission(QingContext qingContext, String appId) {
		return granted("accessRecord");
	}

	public static boolean checkRptCreateRecordPermission(QingContext qingContext, String appId) {
		return granted("createRecord");
	}

	public static String formatDateTime(Date date) {
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	// the instant a client in zone timeGMT (e.g. "GMT+08:00") means by the wall-clock time of date, in server time
	public static Date convertToTimeZoneDate(String timeGMT, Date date) {
		if (date == null || timeGMT == null || timeGMT.isEmpty()) {
			return date;
		}
		TimeZone client = TimeZone.getTimeZone(timeGMT);
		TimeZone server = TimeZone.getDefault();
		long t = date.getTime();
		return new Date(t + server.getOffset(t) - client.getOffset(t));
	}
}
