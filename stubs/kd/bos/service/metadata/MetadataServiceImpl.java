// Stand-in for the platform's class kd.bos.service.metadata.MetadataServiceImpl.
// The platform's metadata (clouds, apps,
// entities) comes from a JSON file: the setting qing.meta.file, by default <qing.data.dir>/platform-meta.json:
// {"clouds":[{"id","number","name"}], "apps":[{"id","number","name","cloudId","dbRoute","description"}],
//  "entities":[{"number","name","appId","table","pk","dbIgnore","qingAnalysis","fields":[FIELD],
//               "entries":[{"key","name","table","pk","fk","parentKey","fields":[FIELD]}]}]}
// FIELD: {"key","name","column","type":"text|integer|long|decimal|date|datetime|boolean|combo|basedata|mulbasedata|flex|
//         itemclass|mulcombo|admindivision","dbType":java.sql.Types code,"analysis":true,"comboItems":[{"value","name"}]}
package kd.bos.service.metadata;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class MetadataServiceImpl {
	private static JsonObject meta;
	private static String metaKey;

	public static File metaFile() {
		String f = System.getProperty("qing.meta.file");
		if (f != null && !f.isEmpty()) {
			return new File(f);
		}
		return new File(System.getProperty("qing.data.dir", "./data"), "platform-meta.json");
	}

	// The metadata file's content (an empty object when there is none); read again when the file changes.
	public static synchronized JsonObject platformMeta() {
		File f = metaFile();
		String key = f.getAbsolutePath() + ':' + f.lastModified() + ':' + f.length();
		if (meta == null || !key.equals(metaKey)) {
			JsonObject loaded = new JsonObject();
			if (f.isFile()) {
				try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
					JsonElement e = JsonParser.parseReader(r);
					if (e.isJsonObject()) {
						loaded = e.getAsJsonObject();
					}
				} catch (IOException | RuntimeException e) {
					throw new IllegalStateException("cannot read the platform metadata " + f + ": " + e.getMessage(), e);
				}
			}
			meta = loaded;
			metaKey = key;
			EntityMetadataCache.clear();
		}
		return meta;
	}

	public static JsonArray list(String name) {
		JsonElement e = platformMeta().get(name);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	public static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	// The entity's business control settings as JSON (with "qingAnalysis"); null for an unknown entity.
	public String loadEntityRuntimeMeta(String number, int metaType, String key) {
		MainEntityType type = EntityMetadataCache.getDataEntityType(number);
		return type == null ? null : type.getBusinessControl();
	}
}
