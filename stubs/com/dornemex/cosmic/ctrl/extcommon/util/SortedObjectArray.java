// Stand-in for the platform's class com.dornemex.cosmic.ctrl.extcommon.util.SortedObjectArray.
package com.dornemex.cosmic.ctrl.extcommon.util;

import java.util.Comparator;

public class SortedObjectArray extends ObjectArray {
	private static final long serialVersionUID = 1L;
	private final Comparator<Object> comparator;

	public SortedObjectArray() {
		this(null);
	}

	@SuppressWarnings("unchecked")
	public SortedObjectArray(Comparator<?> comparator) {
		this.comparator = (Comparator<Object>) comparator;
	}

	/** Adds o at its sorted place (after equal elements); without a comparator, at the end. */
	public int add(Object o) {
		if (comparator == null) {
			append(o);
			return size - 1;
		}
		int lo = 0;
		int hi = size;
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			if (comparator.compare(data[mid], o) <= 0) {
				lo = mid + 1;
			} else {
				hi = mid;
			}
		}
		insert(lo, o);
		return lo;
	}

	public Object getAt(int index) {
		return get(index);
	}
}
