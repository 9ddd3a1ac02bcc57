// Stand-in for the platform's class kd.bos.entity.EntityMetadataCache.
// Entities of the platform metadata file
// (see MetadataServiceImpl).
package kd.bos.entity;

import java.sql.Types;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.service.metadata.MetadataServiceImpl;

public final class EntityMetadataCache {
	private static final Map<String, MainEntityType> CACHE = new ConcurrentHashMap<>();

	private EntityMetadataCache() {
	}

	public static void clear() {
		CACHE.clear();
	}

	public static MainEntityType getDataEntityType(String number) {
		if (number == null) {
			return null;
		}
		MetadataServiceImpl.platformMeta();
		MainEntityType cached = CACHE.get(number);
		if (cached != null) {
			return cached;
		}
		for (JsonElement e : MetadataServiceImpl.list("entities")) {
			JsonObject o = e.getAsJsonObject();
			if (number.equals(MetadataServiceImpl.str(o, "number"))) {
				MainEntityType type = build(o);
				CACHE.put(number, type);
				return type;
			}
		}
		return null;
	}

	private static MainEntityType build(JsonObject o) {
		String number = MetadataServiceImpl.str(o, "number");
		String table = MetadataServiceImpl.str(o, "table");
		String pk = MetadataServiceImpl.str(o, "pk");
		MainEntityType type = new MainEntityType(number, new LocaleString(orElse(MetadataServiceImpl.str(o, "name"), number)),
				table == null ? number : table, pk == null ? "fid" : pk, MetadataServiceImpl.str(o, "appId"));
		type.setDbIgnore(o.has("dbIgnore") && o.get("dbIgnore").getAsBoolean());
		JsonObject control = o.has("businessControl") && o.get("businessControl").isJsonObject()
				? o.getAsJsonObject("businessControl").deepCopy() : new JsonObject();
		if (o.has("qingAnalysis")) {
			control.addProperty("qingAnalysis", o.get("qingAnalysis").getAsBoolean());
		}
		if (!control.has("qingAnalysis")) {
			control.addProperty("qingAnalysis", true);
		}
		type.setBusinessControl(control.toString());
		addFields(type, o);
		if (o.has("entries")) {
			for (JsonElement e : o.getAsJsonArray("entries")) {
				JsonObject eo = e.getAsJsonObject();
				String key = MetadataServiceImpl.str(eo, "key");
				String epk = MetadataServiceImpl.str(eo, "pk");
				String fk = MetadataServiceImpl.str(eo, "fk");
				EntryType entry = new EntryType(key, new LocaleString(orElse(MetadataServiceImpl.str(eo, "name"), key)),
						orElse(MetadataServiceImpl.str(eo, "table"), key), epk == null ? "fentryid" : epk,
						orElse(MetadataServiceImpl.str(eo, "parentKey"), number), fk == null ? type.getPrimaryKeyColumn() : fk);
				entry.setDbIgnore(eo.has("dbIgnore") && eo.get("dbIgnore").getAsBoolean());
				addFields(entry, eo);
				type.getEntries().add(entry);
			}
		}
		return type;
	}

	private static String orElse(String a, String b) {
		return a == null || a.isEmpty() ? b : a;
	}

	private static void addFields(EntityType type, JsonObject o) {
		if (!o.has("fields")) {
			return;
		}
		for (JsonElement e : o.getAsJsonArray("fields")) {
			JsonObject f = e.getAsJsonObject();
			String key = MetadataServiceImpl.str(f, "key");
			String column = orElse(MetadataServiceImpl.str(f, "column"), key);
			LocaleString name = new LocaleString(orElse(MetadataServiceImpl.str(f, "name"), key));
			String kind = orElse(MetadataServiceImpl.str(f, "type"), "text").toLowerCase(Locale.ENGLISH);
			int dbType = f.has("dbType") ? f.get("dbType").getAsInt() : dbType(kind);
			FieldProp p;
			switch (kind) {
				case "mulbasedata": p = new MulBasedataProp(key, column, name, dbType); break;
				case "flex": p = new FlexProp(key, column, name, dbType); break;
				case "itemclass": p = new ItemClassProp(key, column, name, dbType); break;
				case "mulcombo": p = new MulComboProp(key, column, name, dbType); break;
				case "admindivision": p = new AdminDivisionProp(key, column, name, dbType); break;
				default: p = new FieldProp(key, column, name, dbType); break;
			}
			if (f.has("analysis")) {
				p.setAnalysis(f.get("analysis").getAsBoolean());
			}
			if (f.has("comboItems")) {
				for (JsonElement c : f.getAsJsonArray("comboItems")) {
					JsonObject co = c.getAsJsonObject();
					String value = MetadataServiceImpl.str(co, "value");
					p.getComboItems().add(new ValueMapItem(value, new LocaleString(orElse(MetadataServiceImpl.str(co, "name"), value))));
				}
			}
			type.getFields().add(p);
		}
	}

	private static int dbType(String kind) {
		switch (kind) {
			case "integer": return Types.INTEGER;
			case "long": return Types.BIGINT;
			case "decimal": return Types.DECIMAL;
			case "date": return Types.DATE;
			case "datetime": return Types.TIMESTAMP;
			case "boolean": return Types.BOOLEAN;
			default: return Types.VARCHAR;
		}
	}
}
