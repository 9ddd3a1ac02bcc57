// Stand-in for the platform's class kd.bos.servicehelper.devportal.BizCloudServiceHelp.
// Clouds of the platform
// metadata file (see MetadataServiceImpl).
package kd.bos.servicehelper.devportal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.AppInfo;
import kd.bos.service.metadata.MetadataServiceImpl;

public final class BizCloudServiceHelp {
	private BizCloudServiceHelp() {
	}

	public static DynamicObjectCollection getAllBizClouds() {
		DynamicObjectCollection result = new DynamicObjectCollection();
		for (JsonElement e : MetadataServiceImpl.list("clouds")) {
			result.add(toObject(e.getAsJsonObject()));
		}
		return result;
	}

	public static DynamicObject getBizCloudByAppID(String appId) {
		AppInfo app = AppMetadataCache.getAppInfo(appId);
		if (app == null || app.getCloudId() == null) {
			return null;
		}
		for (JsonElement e : MetadataServiceImpl.list("clouds")) {
			JsonObject o = e.getAsJsonObject();
			if (app.getCloudId().equals(MetadataServiceImpl.str(o, "id"))) {
				return toObject(o);
			}
		}
		return null;
	}

	static DynamicObject toObject(JsonObject o) {
		DynamicObject d = new DynamicObject();
		for (String k : o.keySet()) {
			d.set(k, MetadataServiceImpl.str(o, k));
		}
		return d;
	}
}
