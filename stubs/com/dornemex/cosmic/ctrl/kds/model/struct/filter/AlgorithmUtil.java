// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.filter.AlgorithmUtil.
package com.dornemex.cosmic.ctrl.kds.model.struct.filter;

import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;

public class AlgorithmUtil {
	private AlgorithmUtil() {
	}

	public static void delHideRowsAndCols(int[] hiddenRows, int[] hiddenCols, Sheet sheet) {
		sheet.removeRowsAndCols(hiddenRows, hiddenCols);
	}
}
