// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.headfootdesigner.HeadFootRow.
package com.dornemex.cosmic.ctrl.kdf.headfootdesigner;

import java.io.Serializable;

/** One header or footer line: its text holds the left, centre and right parts separated by "&|". */
public class HeadFootRow implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;

	public HeadFootRow() {
		this("");
	}

	public HeadFootRow(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
