// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.util.fi.FIParamIO.
package com.dornemex.bos.datawizard.edd.ctrlreport.util.fi;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the financial-report parameters a book keeps in its user object "FIParams": a list of FIParam, or a
 * map of name to value.
 */
public class FIParamIO {
	public static final String USER_OBJECT_KEY = "FIParams";

	public static List<FIParam> load(Book book) {
		List<FIParam> result = new ArrayList<>();
		if (book == null) {
			return result;
		}
		Object o = book.getUserObjectValue(USER_OBJECT_KEY);
		if (o instanceof List) {
			for (Object x : (List<?>) o) {
				if (x instanceof FIParam) {
					result.add((FIParam) x);
				}
			}
		} else if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				result.add(new FIParam(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue())));
			}
		}
		return result;
	}
}
