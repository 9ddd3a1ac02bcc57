// Stand-in for the platform's class kd.bos.data.BusinessDataReader.
// Reads an entity's rows by primary key.
package kd.bos.data;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public final class BusinessDataReader {
	private BusinessDataReader() {
	}

	// The rows of the entity whose primary keys are given, keyed by the given key objects.
	public static Map<Object, kd.bos.dataentity.entity.DynamicObject> loadFromCache(Object[] pks, MainEntityType type) {
		Map<Object, kd.bos.dataentity.entity.DynamicObject> result = new LinkedHashMap<>();
		if (type == null || pks == null || pks.length == 0) {
			return result;
		}
		StringBuilder fields = new StringBuilder("id");
		for (FieldProp p : type.getFields()) {
			fields.append(',').append(p.getName());
		}
		Map<Object, kd.bos.dataentity.entity.DynamicObject> rows = BusinessDataServiceHelper.loadFromCache(type.getName(),
				fields.toString(), new kd.bos.orm.query.QFilter[] { new kd.bos.orm.query.QFilter("id", "in", pks) });
		for (Map.Entry<Object, kd.bos.dataentity.entity.DynamicObject> e : rows.entrySet()) {
			for (Object pk : pks) {
				if (pk != null && e.getKey() != null && pk.toString().equals(e.getKey().toString())) {
					result.put(pk, e.getValue());
				}
			}
		}
		return result;
	}
}
