// Stand-in for the platform's class kd.bos.dataentity.entity.DynamicObject.
// A data row keyed by property name.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject() {
	}

	public DynamicObject(Map<String, ?> values) {
		this.values.putAll(values);
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object v = values.get(name);
		return v == null ? null : v.toString();
	}

	public long getLong(String name) {
		Object v = values.get(name);
		return v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
	}

	public Map<String, Object> toMap() {
		return new LinkedHashMap<>(values);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
