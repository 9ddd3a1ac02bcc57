// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.SqlDSModelDrill.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a dataset's meta text: {"model": ..., "sqlDb": {"name":"db", ...}} into {model text, map of SQL name to data source}.
 * A meta that is not such JSON is all model.
 */
public class SqlDSModelDrill {

	public static Object[] split(String meta) {
		Map<String, String> sqlDb = new HashMap<>();
		if (meta == null || meta.trim().isEmpty()) {
			return new Object[] { meta, sqlDb };
		}
		try {
			JsonElement e = JsonParser.parseString(meta);
			if (e.isJsonObject()) {
				JsonObject o = e.getAsJsonObject();
				JsonElement db = o.get("sqlDb");
				if (db != null && db.isJsonObject()) {
					for (Map.Entry<String, JsonElement> en : db.getAsJsonObject().entrySet()) {
						sqlDb.put(en.getKey(), en.getValue().isJsonNull() ? null : en.getValue().getAsString());
					}
				}
				JsonElement model = o.get("model");
				return new Object[] { model == null ? null : (model.isJsonPrimitive() ? model.getAsString() : new Gson().toJson(model)), sqlDb };
			}
		} catch (RuntimeException ex) {
			// not JSON: all of it is the model
		}
		return new Object[] { meta, sqlDb };
	}
}
