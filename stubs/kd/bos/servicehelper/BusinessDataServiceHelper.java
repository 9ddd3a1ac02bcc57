// Stand-in for the platform's class kd.bos.servicehelper.BusinessDataServiceHelper.
// Loads an entity's rows through the
// ORM stand-in.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.ORMImpl;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {
	private BusinessDataServiceHelper() {
	}

	// The rows matching the filters, keyed by primary key ("id"), with the fields named.
	public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
		List<String> fields = new ArrayList<>();
		for (String f : selectFields.split(",")) {
			if (!f.trim().isEmpty() && !fields.contains(f.trim())) {
				fields.add(f.trim());
			}
		}
		if (!fields.contains("id")) {
			fields.add(0, "id");
		}
		Map<Object, DynamicObject> result = new LinkedHashMap<>();
		try (DataSet ds = new ORMImpl().queryDataSet("BusinessDataServiceHelper", entityName, String.join(",", fields),
				filters, "", -1)) {
			while (ds.hasNext()) {
				Row row = ds.next();
				DynamicObject d = new DynamicObject();
				for (int i = 0; i < fields.size(); i++) {
					d.set(fields.get(i), row.get(i));
				}
				result.put(d.get("id"), d);
			}
		}
		return result;
	}
}
