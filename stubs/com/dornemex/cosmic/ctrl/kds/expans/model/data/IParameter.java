// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.util.Map;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;

public interface IParameter {
	String getName();

	void setName(String name);

	String getAlias();

	void setAlias(String alias);

	int getDataType();

	void setDataType(int dataType);

	Variant getValue();

	void setValue(Variant value);

	boolean isNullable();

	void setNullable(boolean nullable);

	boolean isUserDefine();

	void setUserDefine(boolean userDefine);

	boolean isIgnoreNull();

	void setIgnoreNull(boolean ignoreNull);

	Map<String, Object> toJsonFormMap();

	void fromJsonMap(Map<String, Object> map);
}
