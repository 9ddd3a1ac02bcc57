// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.tobi.param.CheckBoxValue.
package com.dornemex.bos.datawizard.edd.tobi.param;

import com.dornemex.bos.datawizard.edd.web.vo.Entry;

public class CheckBoxValue implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Entry checked;
	private Entry unChecked;

	public CheckBoxValue() {
	}

	public CheckBoxValue(Entry checked, Entry unChecked) {
		this.checked = checked;
		this.unChecked = unChecked;
	}

	public Entry getChecked() {
		return checked;
	}

	public void setChecked(Entry checked) {
		this.checked = checked;
	}

	public Entry getUnChecked() {
		return unChecked;
	}

	public void setUnChecked(Entry unChecked) {
		this.unChecked = unChecked;
	}
}
