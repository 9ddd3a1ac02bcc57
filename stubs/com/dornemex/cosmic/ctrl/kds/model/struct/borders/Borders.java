// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.borders.Borders.
package com.dornemex.cosmic.ctrl.kds.model.struct.borders;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Borders implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<String, Border> borders = new HashMap<>();

	private static String key(int row, int col, boolean vertical) {
		return row + ":" + col + ":" + (vertical ? 'V' : 'H');
	}

	public Border getCellBorder(int row, int col, boolean vertical) {
		return borders.get(key(row, col, vertical));
	}

	public void setCellBorder(int row, int col, boolean vertical, Border border) {
		if (border == null) {
			borders.remove(key(row, col, vertical));
		} else {
			borders.put(key(row, col, vertical), border);
		}
	}
}
