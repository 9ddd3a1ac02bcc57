// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.vo.Entry.
package com.dornemex.bos.datawizard.edd.web.vo;

public class Entry implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String value;
	private String text;

	public Entry() {
	}

	public Entry(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return value;
	}
}
