// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;

public class ParameterImpl implements IParameter, Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String alias;
	private int dataType;
	private Variant value;
	private boolean nullable = true;
	private boolean userDefine = true;
	private boolean ignoreNull;
	private String expression;
	private String chartField;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	@Override
	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public int getDataType() {
		return dataType;
	}

	@Override
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	@Override
	public Variant getValue() {
		return value;
	}

	@Override
	public void setValue(Variant value) {
		this.value = value;
	}

	@Override
	public boolean isNullable() {
		return nullable;
	}

	@Override
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	@Override
	public boolean isUserDefine() {
		return userDefine;
	}

	@Override
	public void setUserDefine(boolean userDefine) {
		this.userDefine = userDefine;
	}

	@Override
	public boolean isIgnoreNull() {
		return ignoreNull;
	}

	@Override
	public void setIgnoreNull(boolean ignoreNull) {
		this.ignoreNull = ignoreNull;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getChartField() {
		return chartField;
	}

	public void setChartField(String chartField) {
		this.chartField = chartField;
	}

	@Override
	public Map<String, Object> toJsonFormMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("name", getName());
		map.put("alias", getAlias());
		map.put("dataType", getDataType());
		map.put("nullable", isNullable());
		map.put("userDefine", isUserDefine());
		map.put("ignoreNull", isIgnoreNull());
		Variant v = getValue();
		map.put("value", v == null ? null : v.getValue());
		if (expression != null) {
			map.put("expression", expression);
		}
		return map;
	}

	@Override
	public void fromJsonMap(Map<String, Object> map) {
		if (map == null) {
			return;
		}
		name = (String) map.get("name");
		alias = (String) map.get("alias");
		Object dt = map.get("dataType");
		if (dt instanceof Number) {
			dataType = ((Number) dt).intValue();
		} else if (dt != null) {
			dataType = Integer.parseInt(dt.toString());
		}
		Object n = map.get("nullable");
		if (n != null) {
			nullable = Boolean.parseBoolean(n.toString());
		}
		Object u = map.get("userDefine");
		if (u != null) {
			userDefine = Boolean.parseBoolean(u.toString());
		}
		Object in = map.get("ignoreNull");
		if (in != null) {
			ignoreNull = Boolean.parseBoolean(in.toString());
		}
		Object v = map.get("value");
		value = v == null ? null : v instanceof Variant ? (Variant) v : new Variant(v);
		Object e = map.get("expression");
		expression = e == null ? null : e.toString();
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
