// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.util.ReportBookHelper.
package com.dornemex.bos.datawizard.edd.web.util;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;

import java.util.List;
import java.util.Map;

/**
 * Gives the parameters whose value asks for "@OriginalDefaultValue" the default value (or, for name_text,
 * the default text) of the report parameter of that name.
 */
public class ReportBookHelper {
	public static final String ORIGINAL_DEFAULT = "@OriginalDefaultValue";

	@SuppressWarnings("rawtypes")
	public static void executeParamsDefaultValue(Map<String, IParameter> params, List allUnionParam, Object reportProperties) {
		if (params == null || allUnionParam == null) {
			return;
		}
		for (IParameter param : params.values()) {
			Variant v = param == null ? null : param.getValue();
			Object value = v == null ? null : v.getValue();
			if (!(value instanceof String) || !((String) value).toUpperCase().contains(ORIGINAL_DEFAULT.toUpperCase())) {
				continue;
			}
			for (Object o : allUnionParam) {
				if (!(o instanceof DesignParameter)) {
					continue;
				}
				DesignParameter dp = (DesignParameter) o;
				int type = dp.getDesignDataType() == null ? 0 : dp.getDesignDataType().intValue();
				if (dp.getName().equals(param.getName())) {
					param.setValue(RunReportParam.getVariant(dp.getDefaultValue(), type));
				} else if ((dp.getName() + "_text").equals(param.getName())) {
					param.setValue(RunReportParam.getVariant(dp.getDefaultAlias(), 0));
				}
			}
		}
	}
}
