/*
 * Converts report parameters between the CustomHyperParam form and the IParameter form, one at a
 * time or as whole maps keyed by name. toParameter maps each ParamType to a Variant type code and
 * a data type code, and toCustomHyperParam reverses this, using the data type code and, for
 * numeric values, the Variant code to pick the ParamType. The map methods keep the input's key
 * order through LinkedHashMap and return an empty map for null input, and toCustomHyperParams
 * first rebuilds each IParameter from a map through fromJsonMap.
 */
package kd.bos.mservice.extreport.old.rpts.web.util;

import com.dornemex.bos.qing.api.customtable.model.CustomHyperParam;
import com.dornemex.bos.qing.api.customtable.model.CustomHyperParam.ParamType;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class CustomParamTranslator {

	public static IParameter toParameter(CustomHyperParam customHyperParam) {
		if (customHyperParam == null) {
			return null;
		}
		IParameter parameter = new ParameterImpl();
		parameter.setName(customHyperParam.getName());
		parameter.setAlias(customHyperParam.getAlias());
		// The required flag is inverted into nullable, and toCustomHyperParam inverts it back, so
		// a required param becomes a non-nullable parameter and round-trips unchanged.
		parameter.setNullable(!customHyperParam.isRequired());
		parameter.setUserDefine(false);

		ParamType paramType = customHyperParam.getParamType();
		Object paramValue = customHyperParam.getValue();
		// Integer, Double and Long all get data type 1 and differ only in the Variant code (3, 6,
		// 4), which is how the reverse conversion tells them apart; String uses 11 and the date,
		// time and boolean kinds use 12.
		switch (paramType) {
		case Integer_Type:
			parameter.setValue(new Variant(paramValue, 3));
			parameter.setDataType(1);
			break;
		case Double_Type:
			parameter.setValue(new Variant(paramValue, 6));
			parameter.setDataType(1);
			break;
		case Long_Type:
			parameter.setValue(new Variant(paramValue, 4));
			parameter.setDataType(1);
			break;
		case String_Type:
			parameter.setValue(new Variant(paramValue, 11));
			parameter.setDataType(0);
			break;
		case Date_Type:
			parameter.setValue(new Variant(paramValue, 12));
			parameter.setDataType(2);
			break;
		case Datetime_Type:
			parameter.setValue(new Variant(paramValue, 12));
			parameter.setDataType(4);
			break;
		case Time_Type:
			parameter.setValue(new Variant(paramValue, 12));
			parameter.setDataType(5);
			break;
		case Boolean_Type:
			parameter.setValue(new Variant(paramValue, 12));
			parameter.setDataType(3);
			break;
		default:
			throw new IllegalArgumentException("unkown paramType");
		}
		return parameter;
	}

	public static Map<String, IParameter> toParameters(Map<String, CustomHyperParam> customHyperParams) {
		if (customHyperParams == null) {
			return Collections.emptyMap();
		}
		Map<String, IParameter> ret = new LinkedHashMap<String, IParameter>(customHyperParams.size());
		for (Entry<String, CustomHyperParam> entry : customHyperParams.entrySet()) {
			// A null value in the input map comes back as a null entry under the same key, since
			// toParameter returns null for null.
			ret.put(entry.getKey(), toParameter(customHyperParams.get(entry.getKey())));
		}
		return ret;
	}

	public static CustomHyperParam toCustomHyperParam(IParameter parameter) {
		CustomHyperParam customHyperParam = null;
		if (parameter == null) {
			return customHyperParam;
		}
		customHyperParam = new CustomHyperParam(parameter.getName(), parameter.getAlias(), !parameter.isNullable());
		int dataType = parameter.getDataType();
		Variant value = parameter.getValue();
		customHyperParam.setValue(value.getValue());
		switch (dataType) {
		case 0: {
			customHyperParam.setParamType(ParamType.String_Type);
		}
			break;
		// Data type 1 with a Variant code other than 3, 6 or 4 leaves the param type unset rather
		// than throwing.
		case 1: {
			if (value.getVt() == 3) {
				customHyperParam.setParamType(ParamType.Integer_Type);
			} else if (value.getVt() == 6) {
				customHyperParam.setParamType(ParamType.Double_Type);
			} else if (value.getVt() == 4) {
				customHyperParam.setParamType(ParamType.Long_Type);
			}
		}
			break;
		case 2: {
			customHyperParam.setParamType(ParamType.Date_Type);
		}
			break;
		case 3: {
			customHyperParam.setParamType(ParamType.Boolean_Type);
		}
			break;
		case 4: {
			customHyperParam.setParamType(ParamType.Datetime_Type);
		}
			break;
		case 5: {
			customHyperParam.setParamType(ParamType.Time_Type);
		}
			break;
		// A data type outside 0 to 5 throws IllegalArgumentException, which in toCustomHyperParams
		// aborts the whole map conversion.
		default:
			throw new IllegalArgumentException("unkown customHyperParams");
		}

		return customHyperParam;
	}

	public static Map<String, CustomHyperParam> toCustomHyperParams(Map<String, Map<String, Object>> parameters) {
		if (parameters == null) {
			return Collections.emptyMap();
		}
		Map<String, CustomHyperParam> ret = new LinkedHashMap<String, CustomHyperParam>(parameters.size());
		for (Entry<String, Map<String, Object>> entry : parameters.entrySet()) {
			Map<String, Object> objectMap = parameters.get(entry.getKey());
			// A fresh ParameterImpl is filled for each entry, so entries share no parameter state.
			IParameter parameter = new ParameterImpl();
			parameter.fromJsonMap(objectMap);
			ret.put(entry.getKey(), toCustomHyperParam(parameter));
		}
		return ret;
	}
}
