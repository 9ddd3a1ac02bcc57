// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.variant.Variant.
package com.dornemex.cosmic.ctrl.common.variant;

import java.io.Serializable;
import java.util.Objects;

public class Variant implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int VT_NULL = 0;
	public static final int VT_BOOLEAN = 1;
	public static final int VT_INTEGER = 3;
	public static final int VT_LONG = 4;
	public static final int VT_DOUBLE = 6;
	public static final int VT_BIGDECIMAL = 8;
	public static final int VT_STRING = 11;
	public static final int VT_DATE = 12;
	public static final int VT_CALENDAR = 13;
	public static final int VT_OBJECT = 15;
	public static final int VT_ERROR = 16;

	public static final Variant nullVariant = new Variant(null, VT_NULL);

	private Object value;
	private int vt;

	public Variant(Object value) {
		this(value, com.dornemex.cosmic.ctrl.extcommon.variant.Variant.typeOf(value));
	}

	public Variant(Object value, int vt) {
		this.value = value;
		this.vt = value == null ? VT_NULL : vt;
	}

	public Object getValue() {
		return value;
	}

	public int getVt() {
		return vt;
	}

	public boolean isNull() {
		return vt == VT_NULL;
	}

	public boolean isError() {
		return vt == VT_ERROR;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Variant && ((Variant) o).vt == vt && Objects.equals(((Variant) o).value, value);
	}

	@Override
	public int hashCode() {
		return vt * 31 + Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
