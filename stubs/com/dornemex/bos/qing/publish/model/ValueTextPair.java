// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.ValueTextPair.
package com.dornemex.bos.qing.publish.model;

import java.io.Serializable;

public class ValueTextPair implements Serializable {
	private static final long serialVersionUID = 1L;

	private String value;
	private String text;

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
}
