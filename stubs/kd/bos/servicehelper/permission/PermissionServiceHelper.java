// Stand-in for the platform's class kd.bos.servicehelper.permission.PermissionServiceHelper.
// Answers come from
// settings: qing.permission ("allow", the default, or "deny") and qing.permission.deny (comma-separated entity
// numbers, permission item ids or "entity/permItem" pairs that are refused).
package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kd.bos.service.metadata.MetadataServiceImpl;

public final class PermissionServiceHelper {
	private PermissionServiceHelper() {
	}

	private static Set<String> denied() {
		Set<String> set = new HashSet<>();
		for (String s : System.getProperty("qing.permission.deny", "").split(",")) {
			if (!s.trim().isEmpty()) {
				set.add(s.trim());
			}
		}
		return set;
	}

	private static boolean allowed(String entity, String permItem) {
		if ("deny".equalsIgnoreCase(System.getProperty("qing.permission", "allow"))) {
			return false;
		}
		Set<String> denied = denied();
		return !(denied.contains(entity) || denied.contains(permItem) || denied.contains(entity + "/" + permItem));
	}

	/**
	 * userId and appId are ignored here, as in hasSpecificPerm, so the answer depends only on the
	 * qing.permission settings. The platform checks the given user's rights in the given app.
	 */
	public static boolean checkPermission(Long userId, String appId, String entityNumber, String permItemId) {
		return allowed(entityNumber, permItemId);
	}

	public static boolean hasSpecificPerm(long userId, String appId, String entityNumber, String permItemId) {
		return allowed(entityNumber, permItemId);
	}

	// The entities the user may use, as a JSON tree: clouds, their apps, the apps' entities (from the platform metadata).
	public static String getUsableEntitiesInfo(Long userId) {
		JsonArray roots = new JsonArray();
		Set<String> placedApps = new HashSet<>();
		for (JsonElement c : MetadataServiceImpl.list("clouds")) {
			JsonObject cloud = c.getAsJsonObject();
			JsonArray apps = new JsonArray();
			for (JsonElement a : MetadataServiceImpl.list("apps")) {
				JsonObject app = a.getAsJsonObject();
				if (eq(MetadataServiceImpl.str(cloud, "id"), MetadataServiceImpl.str(app, "cloudId"))) {
					placedApps.add(MetadataServiceImpl.str(app, "id"));
					apps.add(node(app, "id", entitiesOf(app)));
				}
			}
			roots.add(node(cloud, "id", apps));
		}
		for (JsonElement a : MetadataServiceImpl.list("apps")) {
			JsonObject app = a.getAsJsonObject();
			if (!placedApps.contains(MetadataServiceImpl.str(app, "id"))) {
				roots.add(node(app, "id", entitiesOf(app)));
			}
		}
		return roots.toString();
	}

	private static JsonArray entitiesOf(JsonObject app) {
		JsonArray list = new JsonArray();
		for (JsonElement e : MetadataServiceImpl.list("entities")) {
			JsonObject entity = e.getAsJsonObject();
			String appId = MetadataServiceImpl.str(entity, "appId");
			String number = MetadataServiceImpl.str(entity, "number");
			if ((eq(appId, MetadataServiceImpl.str(app, "id")) || eq(appId, MetadataServiceImpl.str(app, "number")))
					&& allowed(number, "47150e89000000ac")) {
				JsonObject leaf = new JsonObject();
				leaf.addProperty("id", number);
				String name = MetadataServiceImpl.str(entity, "name");
				leaf.addProperty("name", name == null ? number : name);
				list.add(leaf);
			}
		}
		return list;
	}

	private static JsonObject node(JsonObject src, String idKey, JsonArray children) {
		JsonObject n = new JsonObject();
		String id = MetadataServiceImpl.str(src, idKey);
		String name = MetadataServiceImpl.str(src, "name");
		n.addProperty("id", id);
		n.addProperty("name", name == null ? id : name);
		n.add("children", children);
		return n;
	}

	private static boolean eq(String a, String b) {
		return a != null && a.equals(b);
	}
}
