// Stand-in for the platform's class kd.bos.servicehelper.devportal.BizAppServiceHelp.
// Apps of the platform metadata
// file (see MetadataServiceImpl).
package kd.bos.servicehelper.devportal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.service.metadata.MetadataServiceImpl;

public final class BizAppServiceHelp {
	private BizAppServiceHelp() {
	}

	public static DynamicObjectCollection getAllBizAppsByCloudID(String cloudId) {
		DynamicObjectCollection result = new DynamicObjectCollection();
		for (JsonElement e : MetadataServiceImpl.list("apps")) {
			JsonObject o = e.getAsJsonObject();
			if (cloudId != null && cloudId.equals(MetadataServiceImpl.str(o, "cloudId"))) {
				result.add(BizCloudServiceHelp.toObject(o));
			}
		}
		return result;
	}

	public static String getAppIdByAppNumber(String appNumber) {
		AppInfo app = AppMetadataCache.getAppInfo(appNumber);
		return app == null ? null : app.getId();
	}
}
