// Stand-in for the platform's class kd.bos.mservice.qing.publish.appmenu.util.AppMenuUtil.
package kd.bos.mservice.qing.publish.appmenu.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.bos.mservice.qing.util.IntegratedHelperImpl;

public class AppMenuUtil {

	private AppMenuUtil() {
	}

	// A publish path is the JSON {"cloudId","appId","appMenuId","appMenuId2"}; its full name joins the names of
	// the cloud, the app and the menus with '/'.
	public static String getPublishFullPathName(String path) {
		if (path == null || path.isEmpty()) {
			return "";
		}
		JsonElement element;
		try {
			element = JsonParser.parseString(path);
		} catch (RuntimeException e) {
			return path;
		}
		if (!element.isJsonObject()) {
			return path;
		}
		JsonObject o = element.getAsJsonObject();
		String appId = str(o, "appId");
		StringBuilder name = new StringBuilder();
		append(name, str(o, "cloudId") == null ? null : IntegratedHelperImpl.getCloudNameById(str(o, "cloudId")));
		append(name, appId == null ? null : IntegratedHelperImpl.getAppNameById(appId));
		append(name, str(o, "appMenuId") == null ? null : IntegratedHelperImpl.getAppMenuNameById(appId, str(o, "appMenuId")));
		append(name, str(o, "appMenuId2") == null ? null : IntegratedHelperImpl.getAppMenuNameById(appId, str(o, "appMenuId2")));
		return name.toString();
	}

	private static void append(StringBuilder name, String part) {
		if (part == null || part.isEmpty()) {
			return;
		}
		if (name.length() > 0) {
			name.append('/');
		}
		name.append(part);
	}

	private static String str(JsonObject o, String key) {
		JsonElement value = o.get(key);
		if (value == null || value.isJsonNull()) {
			return null;
		}
		String s = value.getAsString();
		return s.trim().isEmpty() ? null : s;
	}
}
