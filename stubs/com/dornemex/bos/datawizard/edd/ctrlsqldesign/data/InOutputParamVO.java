// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InOutputParamVO.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.data;

/** An output parameter of a dataset run: its name, value and data type (DesignDataType's number). */
public class InOutputParamVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private Object value;
	private int dataType;

	public InOutputParamVO() {
	}

	public InOutputParamVO(String name, Object value, int dataType) {
		this.name = name;
		this.value = value;
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public int getDataType() {
		return dataType;
	}
}
