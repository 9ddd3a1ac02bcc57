// Stand-in for the platform's class kd.bos.entity.AppMetadataCache.
// Apps of the platform metadata file
// (see MetadataServiceImpl).
package kd.bos.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.service.metadata.MetadataServiceImpl;

public final class AppMetadataCache {
	private static final String OWN_APP = "qing_rpt";

	private AppMetadataCache() {
	}

	// The app with that number (or id); null if the metadata has none. The platform always has the report service's
	// own app "qing_rpt": if the metadata file does not list it, its id is the setting qing.rpt.app.id (default qing_rpt).
	public static AppInfo getAppInfo(String numberOrId) {
		if (numberOrId == null) {
			return null;
		}
		for (JsonElement e : MetadataServiceImpl.list("apps")) {
			JsonObject o = e.getAsJsonObject();
			if (numberOrId.equals(MetadataServiceImpl.str(o, "number")) || numberOrId.equals(MetadataServiceImpl.str(o, "id"))) {
				String number = MetadataServiceImpl.str(o, "number");
				String name = MetadataServiceImpl.str(o, "name");
				return new AppInfo(MetadataServiceImpl.str(o, "id"), number, new LocaleString(name == null ? number : name),
						MetadataServiceImpl.str(o, "cloudId"), MetadataServiceImpl.str(o, "dbRoute"));
			}
		}
		if (OWN_APP.equals(numberOrId) || numberOrId.equals(System.getProperty("qing.rpt.app.id", OWN_APP))) {
			return new AppInfo(System.getProperty("qing.rpt.app.id", OWN_APP), OWN_APP, new LocaleString(OWN_APP), null, "qing");
		}
		return null;
	}
}
