// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.util.fi.FIParam.
package com.dornemex.bos.datawizard.edd.ctrlreport.util.fi;

/** A financial-report parameter kept in a book: its name and value. */
public class FIParam implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public FIParam() {
	}

	public FIParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
