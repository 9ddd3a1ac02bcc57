// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.rd.celltree.TreeCellUtil.
package com.dornemex.cosmic.ctrl.ext.rd.celltree;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;

public class TreeCellUtil {
	/** The tree node a tree control cell shows (its value), or null when the cell shows none. */
	public static Object queryCellType(Cell cell) {
		if (cell == null) {
			return null;
		}
		Variant v = cell.getValue();
		if (v == null || v.isNull() || v.isEmpty()) {
			return null;
		}
		return v.getValue();
	}
}
