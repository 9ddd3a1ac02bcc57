// Stand-in for the platform's class kd.bos.algo.RowMeta.
package kd.bos.algo;

import java.io.Serializable;

public class RowMeta implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Field[] fields;

	public RowMeta(Field[] fields) {
		this.fields = fields.clone();
	}

	public int getFieldCount() {
		return fields.length;
	}

	public Field getField(int index) {
		return fields[index];
	}

	public Field[] getFields() {
		return fields.clone();
	}

	public Field getField(String name) {
		return getField(name, true);
	}

	public Field getField(String name, boolean throwIfMissing) {
		int i = getFieldIndex(name, false);
		if (i < 0) {
			if (throwIfMissing) {
				throw new IllegalArgumentException("field not found: " + name);
			}
			return null;
		}
		return fields[i];
	}

	public int getFieldIndex(String name, boolean throwIfMissing) {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getAlias().equalsIgnoreCase(name)) {
				return i;
			}
		}
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		if (throwIfMissing) {
			throw new IllegalArgumentException("field not found: " + name);
		}
		return -1;
	}

	public String getFieldName(int index) {
		return fields[index].getAlias();
	}

	public String[] getFieldNames() {
		String[] names = new String[fields.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = fields[i].getAlias();
		}
		return names;
	}
}
