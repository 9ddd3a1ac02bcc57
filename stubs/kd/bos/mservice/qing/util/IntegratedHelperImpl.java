// Stand-in for the platform's class kd.bos.mservice.qing.util.IntegratedHelperImpl.
package kd.bos.mservice.qing.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.service.metadata.MetadataServiceImpl;

// Names of clouds, apps, app menus and entities, from the platform metadata file (see MetadataServiceImpl; app
// menus are its "appMenus": [{"id","appId","name"}]). An id the metadata does not know is answered with itself.
public class IntegratedHelperImpl {

	private IntegratedHelperImpl() {
	}

	public static String getCloudNameById(String cloudId) {
		String name = findName("clouds", cloudId, null);
		return name == null ? cloudId : name;
	}

	public static String getAppNameById(String appId) {
		AppInfo appInfo = AppMetadataCache.getAppInfo(appId);
		return appInfo == null || appInfo.getName() == null ? appId : appInfo.getName().getLocaleValue();
	}

	public static String getAppMenuNameById(String appId, String appMenuId) {
		String name = findName("appMenus", appMenuId, appId);
		return name == null ? appMenuId : name;
	}

	// "<cloud name>/<app name>"
	public static String getAppFullPath(String appId) {
		AppInfo appInfo = AppMetadataCache.getAppInfo(appId);
		if (appInfo == null) {
			return appId;
		}
		return getCloudNameById(appInfo.getCloudId()) + "/" + getAppNameById(appId);
	}

	public static String getEntityDisplayName(String formId) {
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(formId);
		if (entityType == null || entityType.getDisplayName() == null) {
			return formId;
		}
		return entityType.getDisplayName().getLocaleValue();
	}

	private static String findName(String listName, String id, String appId) {
		if (id == null) {
			return null;
		}
		for (JsonElement element : MetadataServiceImpl.list(listName)) {
			if (!element.isJsonObject()) {
				continue;
			}
			JsonObject o = element.getAsJsonObject();
			boolean sameApp = appId == null || MetadataServiceImpl.str(o, "appId") == null
					|| appId.equals(MetadataServiceImpl.str(o, "appId"));
			if (sameApp && (id.equals(MetadataServiceImpl.str(o, "id")) || id.equals(MetadataServiceImpl.str(o, "number")))) {
				return MetadataServiceImpl.str(o, "name");
			}
		}
		return null;
	}
}
