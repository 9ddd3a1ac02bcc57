// Stand-in for the platform's class com.dornemex.cosmic.ctrl.extcommon.util.ObjectArray.
package com.dornemex.cosmic.ctrl.extcommon.util;

import java.io.Serializable;
import java.util.Arrays;

public class ObjectArray implements Serializable {
	private static final long serialVersionUID = 1L;
	protected Object[] data;
	protected int size;

	public ObjectArray() {
		this(10);
	}

	public ObjectArray(int capacity) {
		data = new Object[Math.max(capacity, 1)];
	}

	private void ensureCapacity(int min) {
		if (min > data.length) {
			data = Arrays.copyOf(data, Math.max(min, data.length * 2));
		}
	}

	public void append(Object o) {
		ensureCapacity(size + 1);
		data[size++] = o;
	}

	public void insert(int index, Object o) {
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException(index + " of " + size);
		}
		ensureCapacity(size + 1);
		System.arraycopy(data, index, data, index + 1, size - index);
		data[index] = o;
		size++;
	}

	public Object get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException(index + " of " + size);
		}
		return data[index];
	}

	public void set(int index, Object o) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException(index + " of " + size);
		}
		data[index] = o;
	}

	public Object remove(int index) {
		Object old = get(index);
		System.arraycopy(data, index + 1, data, index, size - index - 1);
		data[--size] = null;
		return old;
	}

	public boolean remove(Object o) {
		int i = indexOf(o);
		if (i < 0) {
			return false;
		}
		remove(i);
		return true;
	}

	public int indexOf(Object o) {
		for (int i = 0; i < size; i++) {
			if (o == null ? data[i] == null : o.equals(data[i])) {
				return i;
			}
		}
		return -1;
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public void clear() {
		Arrays.fill(data, 0, size, null);
		size = 0;
	}

	/** The backing array; only the first size() slots are used. */
	public Object[] getArray() {
		return data;
	}

	public Object[] toArray() {
		return Arrays.copyOf(data, size);
	}

	public void trimToSize() {
		if (data.length > size) {
			data = Arrays.copyOf(data, Math.max(size, 1));
		}
	}
}
