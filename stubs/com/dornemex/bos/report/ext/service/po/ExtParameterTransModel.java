// Stand-in for the platform's class com.dornemex.bos.report.ext.service.po.ExtParameterTransModel.
package com.dornemex.bos.report.ext.service.po;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;
import java.io.Serializable;

public class ExtParameterTransModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String alias;
	private int dataType;
	private Variant value;

	public IParameter toExtParameter() {
		ParameterImpl p = new ParameterImpl();
		p.setName(name);
		p.setAlias(alias);
		p.setDataType(dataType);
		p.setValue(value);
		return p;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public Variant getValue() {
		return value;
	}

	public void setValue(Variant value) {
		this.value = value;
	}
}
