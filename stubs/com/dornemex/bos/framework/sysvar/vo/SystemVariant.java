// Stand-in for the platform's class com.dornemex.bos.framework.sysvar.vo.SystemVariant.
package com.dornemex.bos.framework.sysvar.vo;

import java.io.Serializable;

public class SystemVariant implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String text;
	private SystemVariantDataType dataType;

	public SystemVariant() {
	}

	public SystemVariant(String name, String text, SystemVariantDataType dataType) {
		this.name = name;
		this.text = text;
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public SystemVariantDataType getDataType() {
		return dataType;
	}

	public void setDataType(SystemVariantDataType dataType) {
		this.dataType = dataType;
	}
}
