// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.exec.ChartInnerLinkExec.
package com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.exec;

import java.util.Map;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.ChartDataItemInfo;

public class ChartInnerLinkExec {
	public static final String FIELD_SERIES = "SERIES";
	public static final String FIELD_CATEGORY = "CATEGORY";
	public static final String FIELD_VALUE = "VALUE";

	private ChartInnerLinkExec() {
	}

	// Gives the parameters bound to a field of the clicked chart item that field's value.
	public static void executeChartParams(Map<String, IParameter> params, ChartDataItemInfo item) {
		if (params == null || item == null) {
			return;
		}
		for (IParameter p : params.values()) {
			if (!(p instanceof ParameterImpl) || ((ParameterImpl) p).getChartField() == null) {
				continue;
			}
			String field = ((ParameterImpl) p).getChartField();
			String v = FIELD_SERIES.equalsIgnoreCase(field) ? item.getSeriesName()
					: FIELD_CATEGORY.equalsIgnoreCase(field) ? item.getCategoryName()
					: FIELD_VALUE.equalsIgnoreCase(field) ? item.getSeriesValue() : null;
			if (v != null) {
				p.setValue(new Variant(v));
			}
		}
	}
}
