// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.immit.datawalker.SheetDataWalker.
package com.dornemex.cosmic.ctrl.ext.immit.datawalker;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads values out of one sheet. The command is a cell ("B3") or a range ("A1:C4") in A1 notation, optionally after
 * "SheetName!"; resultParams[0] receives the cell's value, or for a range an Object[rows][cols] of values.
 */
public class SheetDataWalker implements IDataWalker {
	private static final Pattern CELL = Pattern.compile("\\$?([A-Za-z]{1,3})\\$?(\\d+)");
	private final Sheet sheet;

	public SheetDataWalker(Sheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public boolean fetchData(String command, Object[] resultParams) {
		if (sheet == null || command == null || resultParams == null || resultParams.length == 0) {
			return false;
		}
		String ref = command.trim();
		int bang = ref.lastIndexOf('!');
		if (bang >= 0) {
			ref = ref.substring(bang + 1);
		}
		String[] parts = ref.split(":");
		int[] from = parse(parts[0]);
		if (from == null) {
			return false;
		}
		if (parts.length == 1) {
			resultParams[0] = valueAt(from[0], from[1]);
			return true;
		}
		int[] to = parse(parts[1]);
		if (to == null || parts.length > 2) {
			return false;
		}
		int r0 = Math.min(from[0], to[0]);
		int r1 = Math.max(from[0], to[0]);
		int c0 = Math.min(from[1], to[1]);
		int c1 = Math.max(from[1], to[1]);
		Object[][] values = new Object[r1 - r0 + 1][c1 - c0 + 1];
		for (int r = r0; r <= r1; r++) {
			for (int c = c0; c <= c1; c++) {
				values[r - r0][c - c0] = valueAt(r, c);
			}
		}
		resultParams[0] = values;
		return true;
	}

	private Object valueAt(int row, int col) {
		Cell cell = sheet.getCell(row, col, false);
		if (cell == null) {
			return null;
		}
		Variant v = cell.getValue();
		return v == null ? null : v.getValue();
	}

	/** {row, col}, both from 0, or null. */
	static int[] parse(String a1) {
		Matcher m = CELL.matcher(a1.trim());
		if (!m.matches()) {
			return null;
		}
		int col = 0;
		for (char ch : m.group(1).toUpperCase().toCharArray()) {
			col = col * 26 + (ch - 'A' + 1);
		}
		int row = Integer.parseInt(m.group(2));
		if (row < 1) {
			return null;
		}
		return new int[] {row - 1, col - 1};
	}
}
