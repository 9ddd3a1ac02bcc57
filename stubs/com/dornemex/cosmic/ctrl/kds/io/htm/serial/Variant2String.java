// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.io.htm.serial.Variant2String.
package com.dornemex.cosmic.ctrl.kds.io.htm.serial;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;

public class Variant2String {
	private Variant2String() {
	}

	public static String toString(Variant v) {
		if (v == null || v.getValue() == null) {
			return "";
		}
		Object o = v.getValue();
		if (o instanceof Variant[]) {
			StringBuilder sb = new StringBuilder();
			for (Variant item : (Variant[]) o) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(toString(item));
			}
			return sb.toString();
		}
		if (o instanceof Calendar) {
			o = ((Calendar) o).getTime();
		}
		if (o instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) o);
		}
		if (o instanceof java.math.BigDecimal) {
			return ((java.math.BigDecimal) o).stripTrailingZeros().toPlainString();
		}
		return o.toString();
	}
}
